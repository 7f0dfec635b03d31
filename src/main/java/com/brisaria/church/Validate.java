/*
 * Three validation levels, declared with no fields or behavior.
 */
package com.brisaria.church;

public enum Validate {
  不验证, 验证登陆, 验证购买
}

/*
 * Three kinds of exercise resource: 示范, 伴奏 and 作业.
 */
package com.brisaria.church.constant;

public enum ResourceType {
    示范,伴奏,作业

}

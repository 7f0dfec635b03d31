package com.brisaria.church;

/**
 * Chinese numerals from one upwards, for episode titles such as "第一集" (index 0 is 一).
 */
public enum ChineseNumeral {
    一, 二, 三, 四, 五, 六, 七, 八, 九, 十,
    十一, 十二, 十三, 十四, 十五, 十六, 十七, 十八, 十九, 二十
}

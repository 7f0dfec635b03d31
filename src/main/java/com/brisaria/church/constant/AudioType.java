package com.brisaria.church.constant;

/**
 * Audio 类型
 */

public enum AudioType {
    示范,伴奏,作业;
}

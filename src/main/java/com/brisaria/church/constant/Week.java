package com.brisaria.church.constant;

// 星期
public enum Week {
	// 0：星期日，1：星期一、2：星期二、3：星期三、4：星期四、5：星期五、6：星期六
	星期日, 星期一, 星期二, 星期三, 星期四, 星期五, 星期六;
}

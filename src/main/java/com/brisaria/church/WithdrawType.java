package com.brisaria.church;

/**
 * Withdrawal channel of a promotion-income withdrawal, as an int; the values are the ordinals of
 * {@link com.brisaria.church.constant.WithDrawType} (支付宝, 微信).
 */
public final class WithdrawType {
    public static final int ALIPAY = 0;
    public static final int WECHAT = 1;

    private WithdrawType() {
    }
}

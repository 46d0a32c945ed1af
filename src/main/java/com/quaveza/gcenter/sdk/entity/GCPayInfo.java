package com.quaveza.gcenter.sdk.entity;

/**
 * The game's order: the player's open id, the amount in fen and the game's order id.
 */
public class GCPayInfo {
    private final String openId;
    private final int money;
    private final String orderId;

    public GCPayInfo(String openId, int money, String orderId) {
        this.openId = openId;
        this.money = money;
        this.orderId = orderId;
    }

    public int getMoney() {
        return money;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public String toString() {
        return "{\"open_id\":\"" + openId + "\",\"money\":" + money + ",\"order_id\":\"" + orderId + "\"}";
    }
}

// Stand-in for the channel SDK's order bean for Toutiao reports
// (com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean): {"ret":1,"msg":"","data":{"money":"6"}}.
package com.eltator.gamesdk.net.model;

public class SyToutiaoGetOrderBean extends BaseData {
    private Data data;

    public SyToutiaoGetOrderBean(String money) {
        data = new Data();
        data.money = money;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String money;

        public String getMoney() {
            return money;
        }
    }
}

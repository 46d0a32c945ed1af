/*
 * Stand-in for the payment service's pay page (not the product's): billing is not rebuilt, so every order
 * stays unpaid. GET /pay2?<order> answers the page; once loaded it tells the app through the JS bridge's
 * gcPayCallBack {"request_id": <the order's request_id>, "paid": false}.
 */
package standin.server;

import app.config.HostSettings;

import org.json.JSONObject;

public final class PayService {
    static void install(StandInServer server) {
        HostSettings.set("pay.example", server.baseUrl());
        server.route("/pay2", request ->
                new StandInServer.Response(200, "text/html; charset=utf-8", page(request).getBytes("UTF-8")));
    }

    /** What the page hands the app's gcPayCallBack. */
    public static String answer(String requestId) {
        return "{\"request_id\":" + JSONObject.quote(requestId) + ",\"paid\":false}";
    }

    private static String page(StandInServer.Request request) {
        String answer = answer(request.param("request_id"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>订单金额：" + request.param("amount") + " 分</p><p>未支付</p>"
                + "<script>window.onload=function(){window.qapp&&window.qapp.call('gcPayCallBack',"
                + JSONObject.quote(answer) + ",'pay');};</script></body></html>";
    }
}

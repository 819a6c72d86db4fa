/*
 * Stand-in for the game's app server, which is not part of this project: a small HTTP server on
 * the address of the manifest's APP_SERVER_URL (this machine). For a non-empty token and app key it
 * answers the user behind the token, {"id": ...}, with an id derived from the token; otherwise an
 * error (400). The launcher and the tests start it.
 */
package com.wb.appserver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppServer {
    private static HttpServer mServer = null;

    public static String userIdFor(String token) {
        return "360" + Integer.toHexString(token.hashCode());
    }

    public static synchronized void start(Context context) throws IOException, PackageManager.NameNotFoundException {
        if (mServer != null) return;
        Uri url = Uri.parse(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("APP_SERVER_URL"));
        try {
            mServer = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        } catch (BindException e) {
            return; // already serving there, started from another class loader of this JVM
        }
        mServer.createContext(url.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Uri request = Uri.parse(exchange.getRequestURI().toString());
                String token = request.getQueryParameter("token");
                String appKey = request.getQueryParameter("app_key");
                boolean known = token != null && !token.isEmpty() && appKey != null && !appKey.isEmpty();
                byte[] body = (known ? "{\"id\":\"" + userIdFor(token) + "\"}"
                        : "{\"error\":\"token and app_key are required\"}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(known ? 200 : 400, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
    }
}

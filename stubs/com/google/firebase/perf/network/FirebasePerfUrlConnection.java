// Stand-in for Firebase Performance Monitoring's URL-connection wrapper: hands the same connection back.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        System.out.println("[stand-in FirebasePerfUrlConnection] instrument " + connection);
        return connection;
    }
}

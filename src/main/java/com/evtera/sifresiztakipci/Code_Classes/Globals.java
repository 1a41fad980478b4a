/*
 * Process-wide static state shared by activities, services and tests: device id, cached credit,
 * flags read from the database, backend endpoints, preference keys and input limits. Nothing here
 * is synchronized or persisted. Every field lives only as long as the process, and AppTestBase
 * resets the mutable ones before each test.
 */
package com.evtera.sifresiztakipci.Code_Classes;

/**
 * Uygulamanin ortak durumu ve ayarlari.
 */
public class Globals {

    public static String deviceId;
    public static int userCredit = 0;

    public static boolean systemActive = true;
    // true ise her takipci iki kredi tutar.
    public static boolean highCreditCost = false;

    public static String appTitle = "Follower Orders";

    /**
     * Mutable; AppTestBase points all three at its test server before each test.
     */
    public static String ordersUrl = "http://localhost:8080/orders";
    public static String requestUrl = "http://localhost:8080/request";
    public static String paymentUrl = "http://localhost:8080/payment";

    public static String promotedPackage = "com.instagram.android";

    // Veritabanindan okunana kadar null kalir.
    public static Boolean rewardedPromotion = null;
    public static Boolean maintenanceMode = null;

    /**
     * Pending-purchase keys; Packages_A writes and removes them together.
     */
    public static final String pendingLinkKey = "pending_link";
    public static final String pendingMessageKey = "pending_message";
    public static final String savedOrdersKey = "saved_orders";

    public static String savedInput = "";
    public static int minCount = 10;
    public static int maxCount = 500;
}

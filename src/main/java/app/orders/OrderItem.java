/*
 * Immutable row value for the order list. The three-string constructor makes a real order, and the
 * other constructors make a row with empty texts whose displayed line is chosen by
 * placeholderIndex.
 */
package app.orders;

/**
 * Siparis listesinin bir satiri: bir siparis, ya da hic siparis yokken gosterilen iki bilgi satirindan biri.
 */
public class OrderItem {

    final String status;
    final String url;
    final String message;
    final boolean isPlaceholder;
    // Bilgi satirinin metni, empty_orders dizisindeki sirasi.
    final int placeholderIndex;

    public OrderItem(String status, String url, String message) {
        this.status = status;
        this.url = url;
        this.message = message;
        this.isPlaceholder = false;
        this.placeholderIndex = 0;
    }

    public OrderItem(boolean isPlaceholder, int placeholderIndex) {
        this.status = "";
        this.url = "";
        this.message = "";
        this.isPlaceholder = isPlaceholder;
        this.placeholderIndex = placeholderIndex;
    }

    public OrderItem(boolean isPlaceholder) {
        // Defaults to index 1, the second entry of empty_orders; passing false yields an empty,
        // clickable row instead.
        this(isPlaceholder, 1);
    }
}

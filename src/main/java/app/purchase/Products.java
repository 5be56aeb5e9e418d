/*
 * Holds the app's in-app products as shared constants and finds one by its store id, so callers
 * reuse the same Product objects.
 */
package app.purchase;

/** The app's in-app products. */
public abstract class Products {
    public static final Product REMOVE_ADS = new Product("remove_ads");
    /**
     * Only products in this array can be found by getById; a new constant must also be added here.
     */
    private static final Product[] ALL = {REMOVE_ADS};

    /**
     * Scans ALL in order and returns the first product whose id equals the argument. Returns null
     * for an unknown id or a null id.
     */
    public static Product getById(String id) {
        for (Product product : ALL) {
            if (product.getId().equals(id)) {
                return product;
            }
        }
        return null;
    }
}

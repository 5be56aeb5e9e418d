package app.purchase;

/** An in-app product, by its store id. */
public class Product {
    private final String id;

    /**
     * id is the store's product id and also the prefs key of its owned flag.
     */
    public Product(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

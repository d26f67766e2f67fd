/*
 * Holds the single DefaultProviderFactory that DefaultProviderFactory.create returns.
 */
package app.injection2;

abstract class SingletonHolder {
    private static final DefaultProviderFactory instance = new DefaultProviderFactory();

    static DefaultProviderFactory getInstance() {
        return instance;
    }
}

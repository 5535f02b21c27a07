/*
 * A lazily created singleton V5.b_2. Its get calls ServiceModule.provideSecondary on every call,
 * passes the result through V5.d_2.d and casts it to Service.
 */
package app.di;

public final class SecondaryFactory implements V5.b_2 {

    public static SecondaryFactory getInstance() {
        return SecondaryHolder.INSTANCE;
    }

    public static Service provideSecondary() {
        return (Service) V5.d_2.d(ServiceModule.provideSecondary());
    }

    @Override
    public Service get() {
        return provideSecondary();
    }
    private abstract static class SecondaryHolder {
        private static final SecondaryFactory INSTANCE = new SecondaryFactory();
    }
}

/* Part of the stand-in server: the Catalogue paths of ref/api.md. */
package stubserver;

final class CatalogueRoutes {

    private CatalogueRoutes() {
    }

    static void register() {
    }
}

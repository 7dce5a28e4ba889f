/* Part of the stand-in server: the Detail paths of ref/api.md. */
package stubserver;

final class DetailRoutes {

    private DetailRoutes() {
    }

    static void register() {
    }
}

/* Part of the stand-in server: the Home paths of ref/api.md. */
package stubserver;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register() {
    }
}

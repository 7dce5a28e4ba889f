/* Part of the stand-in server: the Order paths of ref/api.md. */
package stubserver;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register() {
    }
}

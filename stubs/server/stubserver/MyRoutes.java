/* Part of the stand-in server: the My paths of ref/api.md. */
package stubserver;

final class MyRoutes {

    private MyRoutes() {
    }

    static void register() {
    }
}

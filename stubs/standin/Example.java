/*
 * Stand-in for the host platform that loads this plug-in: builds the injector from it, asks
 * whether the cache server is available and, when it is, looks up each "servername shopid" pair
 * given as arguments.
 */
package standin;

import com.epages.aspooldbcache.AsPoolDBCachePlugin;
import com.epages.aspooldbcache.ShopInfo;
import com.epages.aspooldbcache.ShopInfoService;
import com.google.inject.Guice;

import java.io.IOException;

public final class Example {

    public static void main(String[] args) throws IOException {
        ShopInfoService service = Guice.createInjector(new AsPoolDBCachePlugin()).getInstance(ShopInfoService.class);
        boolean available = service.isAvailable();
        System.out.println("cache server available: " + available);
        for (int i = 0; available && i + 1 < args.length; i += 2) {
            ShopInfo shop = service.get(args[i], args[i + 1]);
            System.out.println(args[i] + " " + args[i + 1] + ": "
                    + (shop == null ? "not found" : shop.getStorename() + " " + shop.getGuid()));
        }
    }
}

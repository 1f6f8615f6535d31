package com.nordelor.ads.ads.ads.interstitial;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and empties the managers' private caches. The singletons outlive a test, so each test
 * empties what earlier app starts left; its own app start's loads are still pending then.
 */
public final class AdCaches {

    private static final String[] FIELDS = {"loadedAds", "loadedEcpmAds"};

    private static Field field(Object manager, String name) throws Exception {
        Field field = manager.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object[] managers() {
        return new Object[]{AdmobInterstitialManager.getInstance(), FacebookInterstitialManager.getInstance()};
    }

    public static List<?> get(Object manager, String name) throws Exception {
        return (List<?>) field(manager, name).get(manager);
    }

    /** Sizes of AdMob ordinary, AdMob eCPM, Facebook ordinary, Facebook eCPM. */
    public static int[] sizes() throws Exception {
        int[] sizes = new int[4];
        int i = 0;
        for (Object manager : managers()) {
            for (String name : FIELDS) {
                sizes[i++] = get(manager, name).size();
            }
        }
        return sizes;
    }

    public static void clear() throws Exception {
        for (Object manager : managers()) {
            for (String name : FIELDS) {
                field(manager, name).set(manager, new ArrayList<>());
            }
        }
    }
}

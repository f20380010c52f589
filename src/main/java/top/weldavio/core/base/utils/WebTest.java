package top.weldavio.core.base.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebTest {

    private static final Logger log = LoggerFactory.getLogger(WebTest.class);

    public static void main(String[] args) {
        extracted();
    }

    private static void extracted() {
        Integer max = 256;
        System.out.println(max);
        for (Integer i = 0; i < max; i++) {
            for (Integer j = 0; j < max; j++) {
                for (Integer k = 0; k < max; k++) {
                    for (Integer l = 0; l < max; l++) {
                        // Boxed Integers are compared with equals, since == on values above 127
                        // compares object identity.
                        if (i.equals(j)) {
                            if (i.equals(k)) {
                                if (i.equals(l)) {
                                    log.warn("{}.{}.{}.{}", i, j, k, l);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}

// Stand-in for Kotlin's four-argument function type, as the barcode callback uses it.
package K2;

import java.util.ArrayList;

public interface a_2 {
    void c(ArrayList barcodes, Object bytes, Integer width, Integer height);
}

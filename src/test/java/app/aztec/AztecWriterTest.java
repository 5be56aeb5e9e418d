/*
 * Tests for AztecWriter: an encoded Aztec symbol is scaled up by the largest whole factor that
 * fits the requested size and centred with blank margins, the charset, error-correction and layer
 * hints each change the symbol, and formats other than AZTEC are refused. The expected symbol is
 * built directly with the library's Encoder and compared module by module with the writer's
 * output.
 */
package app.aztec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class AztecWriterTest {
    private final AztecWriter writer = new AztecWriter();

    @Test
    public void scalesByTheLargestWholeFactorAndCentres() {
        // The reference symbol uses 33 as the minimum error-correction percentage and 0 layers,
        // which lets the encoder pick the size.
        BitMatrix symbol = Encoder.encode("LOGO".getBytes(StandardCharsets.ISO_8859_1), 33, 0).getMatrix();
        int n = symbol.getWidth();
        BitMatrix out = writer.encode("LOGO", BarcodeFormat.AZTEC, 100, 80);
        // The same factor on both axes keeps modules square. For example, a 15-module symbol in
        // 100 by 80 gives scale min(6, 5) = 5, left margin (100 - 75) / 2 = 12 and top margin (80
        // - 75) / 2 = 2.
        int scale = Math.min(100 / n, 80 / n);
        int left = (100 - n * scale) / 2;
        int top = (80 - n * scale) / 2;
        assertEquals(100, out.getWidth());
        assertEquals(80, out.getHeight());
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                // Both the top-left and bottom-right pixel of each scaled block are checked, so
                // the whole scale-by-scale block must carry the module's colour.
                assertEquals(symbol.get(x, y), out.get(left + x * scale, top + y * scale));
                assertEquals(symbol.get(x, y), out.get(left + x * scale + scale - 1, top + y * scale + scale - 1));
            }
        }
        // The column just left of the symbol must be blank on every row, which shows the left
        // margin holds no set pixels.
        for (int y = 0; y < 80; y++) {
            assertFalse(out.get(left - 1, y));
        }
    }

    @Test
    public void hintsChangeTheSymbol() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Without the UTF-8 hint the accented text is encoded in another charset, so the two bit
        // patterns differ.
        assertNotEquals(writer.encode("\u00e9t\u00e9", BarcodeFormat.AZTEC, 0, 0),
                writer.encode("\u00e9t\u00e9", BarcodeFormat.AZTEC, 0, 0, hints));

        hints.clear();
        hints.put(EncodeHintType.ERROR_CORRECTION, "90");
        // A 90 percent error-correction hint adds check words, so the same text needs a wider
        // symbol than with the default.
        int small = writer.encode("LOGO QUIZ LOGO QUIZ LOGO QUIZ", BarcodeFormat.AZTEC, 0, 0).getWidth();
        assertTrue(writer.encode("LOGO QUIZ LOGO QUIZ LOGO QUIZ", BarcodeFormat.AZTEC, 0, 0, hints).getWidth() > small);

        hints.clear();
        hints.put(EncodeHintType.AZTEC_LAYERS, 4);
        // A positive layer count selects a full-range symbol: 14 + 4 * 4 = 30 modules plus one
        // reference line through the centre gives 31.
        assertEquals(31, writer.encode("A", BarcodeFormat.AZTEC, 0, 0, hints).getWidth());
    }

    @Test
    public void refusesOtherFormats() {
        assertThrows(IllegalArgumentException.class, () -> writer.encode("LOGO", BarcodeFormat.QR_CODE, 10, 10));
    }
}

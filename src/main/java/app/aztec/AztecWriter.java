package app.aztec;

import barcode.BarcodeWriter;
import barcode.CodeFormat;
import barcode.EncodeHint;

import aztecencoding.AztecEncoder;
import aztecencoding.AztecSymbol;

import barcodegrid.BitGrid;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements BarcodeWriter {
    private static BitGrid encodeAztec(String contents, CodeFormat format, int width, int height, Charset charset, int eccPercent, int layers) {
        // Any format other than AZTEC is rejected, not silently encoded.
        if (format != CodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(format)));
        }
        // The charset turns the text into bytes, so the charset hint changes the encoded data.
        return renderMatrix(AztecEncoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
    }

    private static BitGrid renderMatrix(AztecSymbol code, int width, int height) {
        BitGrid matrix = code.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int codeWidth = matrix.getWidth();
        int codeHeight = matrix.getHeight();
        // The output is never smaller than the symbol. The scale is the largest whole factor that
        // fits both axes. A 23x23 symbol in 100x80 gives min(4, 3) = 3.
        int maxWidth = Math.max(width, codeWidth);
        int maxHeight = Math.max(height, codeHeight);
        int scale = Math.min(maxWidth / codeWidth, maxHeight / codeHeight);
        // Leftover space is split to centre the symbol: (100-69)/2 = 15 left and (80-69)/2 = 5
        // top.
        int leftPad = (maxWidth - (codeWidth * scale)) / 2;
        int topPad = (maxHeight - (codeHeight * scale)) / 2;
        BitGrid output = new BitGrid(maxWidth, maxHeight);
        int row = 0;
        while (row < codeHeight) {
            int x = leftPad;
            int col = 0;
            while (col < codeWidth) {
                if (matrix.get(col, row)) {
                    // Each dark module becomes a scale-by-scale block.
                    output.setRegion(x, topPad, scale, scale);
                }
                col++;
                x += scale;
            }
            row++;
            // topPad serves as the y of the next row from here on.
            topPad += scale;
        }
        return output;
    }

    @Override // BarcodeWriter
    public BitGrid encode(String contents, CodeFormat format, int width, int height, Map map) {
        // Without hints, text is read as ISO-8859-1 with 33 percent error correction and layers 0.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers;
        if (map != null) {
            EncodeHint charsetKey = EncodeHint.CHARACTER_SET;
            if (map.containsKey(charsetKey)) {
                charset = Charset.forName(map.get(charsetKey).toString());
            }
            EncodeHint ecKey = EncodeHint.ERROR_CORRECTION;
            if (map.containsKey(ecKey)) {
                // Hint values are read through toString, so Integers and numeric strings both
                // work. Other text throws NumberFormatException.
                eccPercent = Integer.parseInt(map.get(ecKey).toString());
            }
            EncodeHint layersKey = EncodeHint.AZTEC_LAYERS;
            if (map.containsKey(layersKey)) {
                layers = Integer.parseInt(map.get(layersKey).toString());
            } else {
                layers = 0;
            }
        } else {
            eccPercent = 33;
            layers = 0;
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }
}

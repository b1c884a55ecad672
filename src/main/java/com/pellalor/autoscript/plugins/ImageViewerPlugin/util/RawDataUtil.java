/*
 * Turns escaped byte-string text into pixel arrays. getTokens runs the nested Tokenizer, which
 * reads the text byte by byte and resolves backslash escapes into one int per byte. decode then
 * packs those values into one int per pixel for 8- or 16-bit depth, and decode24 groups them into
 * three values per pixel. Both decoders drop startSkip tokens from the front and stop before the
 * last endSkip tokens. They time their phases through TimeUtil, whose start, end and diff calls
 * must come in that order on the same thread.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

import com.intellij.openapi.diagnostic.Logger;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.model.AdornedImageModel;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.view.PyAdornedImageDataViewerPanel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

public class RawDataUtil {

    private static final Logger log = Logger.getInstance(PyAdornedImageDataViewerPanel.class);

    private static final String TIME_IMAGE_TOKENIZING = "TIME_IMAGE_TOKENIZING";
    private static final String TIME_IMAGE_CREATING_VARIABLE = "TIME_IMAGE_CREATING_VARIABLE";

    private static class Tokenizer {
        private static final byte CHAR_APOSTROPHE = 0x27;
        private static final byte CHAR_BACKSLASH = 0x5c;
        private static final byte CHAR_x = 0x78;
        private static final byte CHAR_n = 0x6e;
        private static final byte CHAR_r = 0x72;
        private static final byte CHAR_t = 0x74;
        private static final byte BYTE_APOSTROPHE = 0x27;
        private static final byte BYTE_BACKSLASH = 0x5c;
        private static final byte BYTE_n = 0xa;
        private static final byte BYTE_r = 0xd;
        private static final byte BYTE_t = 0x9;

        private class Token {
            public final int token;

            public Token(int token) {
                this.token = token;
            }
        }

        /**
         * Cleared at the start of every tokenize call, so getTokens returns only the bytes of the
         * most recent call.
         */
        private final List<Token> tokens = new LinkedList<>();

        // Turns escaped byte-string text into a list of byte values.
        public void tokenize(final String data) throws ParseException {
            tokens.clear();

            final ByteBuffer in = ByteBuffer.wrap(data.getBytes());

            while (in.hasRemaining()) {
                final byte b = in.get();
                switch (b) {
                    case CHAR_BACKSLASH:
                        // A trailing lone backslash makes in.get() throw BufferUnderflowException.
                        byte c = in.get();
                        switch (c) {
                            case CHAR_APOSTROPHE:
                                tokens.add(new Token(BYTE_APOSTROPHE));
                                break;
                            case CHAR_BACKSLASH:
                                tokens.add(new Token(BYTE_BACKSLASH));
                                break;
                            case CHAR_n:
                                tokens.add(new Token(BYTE_n));
                                break;
                            case CHAR_r:
                                tokens.add(new Token(BYTE_r));
                                break;
                            case CHAR_t:
                                tokens.add(new Token(BYTE_t));
                                break;
                            // Reads exactly the next two bytes as hex digits, e.g. \x4f gives 79.
                            // Too few bytes throw BufferUnderflowException and non-hex digits
                            // throw NumberFormatException, and getTokens catches both.
                            case CHAR_x:
                                String rawChars = "";
                                rawChars += (char) in.get();
                                rawChars += (char) in.get();
                                tokens.add(new Token(Integer.parseInt(rawChars, 16)));
                                break;
                            default:
                                // Any other escaped character stops tokenizing; the reported
                                // position is the index just after that character.
                                throw new ParseException(String.format("Unexpected character on position %d", in.position()), in.position());
                        }
                        break;
                    default:
                        // Unescaped bytes are added as their own byte value.
                        tokens.add(new Token(b));
                        break;
                }
            }
        }

        public List<Token> getTokens() {
            return tokens;
        }
    }

    private static List<Tokenizer.Token> getTokens(String data) {
        Tokenizer tokenizer = new Tokenizer();

        try {
            // If tokenize throws, markEndTime and getTimeDiff are skipped, and the start entry
            // stays in TimeUtil until the next markStartTime on this thread replaces it.
            TimeUtil.markStartTime(TIME_IMAGE_TOKENIZING);
            tokenizer.tokenize(data);
            TimeUtil.markEndTime(TIME_IMAGE_TOKENIZING);
            log.info(String.format("Tokenizing image data: '%f s'", TimeUtil.getTimeDiff(TIME_IMAGE_TOKENIZING)));
        }
        catch (ParseException | BufferUnderflowException | NumberFormatException exception) {
            // On a parse error or an escape cut short the tokens collected so far are still
            // returned, so decoding goes on with partial data.
            log.warn("Cannot parse encoded string", exception);
        }

        return tokenizer.getTokens();
    }


    public static int[] decode(final String in, final int bitDepth, final int startSkip, final int endSkip) {
        final List<Tokenizer.Token> tokens = getTokens(in);

        // Counts pixels; for 16-bit input only every second token becomes a pixel. Example: 10
        // tokens, skips 1 and 1 give size 4.
        final int size = (tokens.size() - (startSkip + endSkip)) / (bitDepth == AdornedImageModel.BIT_DEPTH_16 ? 2 : 1);
        final int[] out = new int[size];
        // counter starts negative so that the first startSkip tokens are consumed by the branch
        // below before any write; after that it is the next output index.
        int counter = -startSkip;
        int processCounter = 0;

        TimeUtil.markStartTime(TIME_IMAGE_CREATING_VARIABLE);

        for (Tokenizer.Token token : tokens) {
            if (counter < 0) {
                counter++;
                continue;
            }

            // For 8-bit depth one value fills all three bytes, a gray pixel, e.g. 200 gives
            // (200<<16)+(200<<8)+200 = 13158600. Any bitDepth other than 8 or 16 writes nothing
            // and leaves every entry 0.
            if (bitDepth == AdornedImageModel.BIT_DEPTH_8) {
                out[counter++] =
                        (token.token << 16) +
                                (token.token << 8) +
                                (token.token);
            } else if (bitDepth == AdornedImageModel.BIT_DEPTH_16 && ++processCounter >= 2) {
                // For 16-bit depth processCounter counts the tokens after the skip, and only the
                // second token of each pair is written while the first is discarded, e.g. tokens
                // 5, 9, 7, 3 give pixels from 9 and 3.
                out[counter++] =
                        (token.token << 16) +
                                (token.token << 8) +
                                (token.token);
                processCounter = 0;
            }

            // Stops once size pixels are filled, so trailing tokens past the last pixel, the
            // endSkip ones included, are never read.
            if (counter >= size) {
                break;
            }
        }

        // Empties the token list once its values have been copied into out.
        tokens.clear();

        TimeUtil.markEndTime(TIME_IMAGE_CREATING_VARIABLE);
        log.info(String.format("Creating result image data: '%f s'", TimeUtil.getTimeDiff(TIME_IMAGE_CREATING_VARIABLE)));

        return out;
    }


    public static int[][] decode24(final String in, final int startSkip, final int endSkip) {
        final List<Tokenizer.Token> tokens = getTokens(in);

        // A partial trailing triple is dropped. Example: 10 tokens after the skips give size 9,
        // that is 3 pixels.
        final int size = (tokens.size() - (startSkip + endSkip)) / 3 * 3;
        // Holds one row per pixel, with three columns for three consecutive tokens.
        final int[][] out = new int[size / 3][3];
        int counter = -startSkip;

        TimeUtil.markStartTime(TIME_IMAGE_CREATING_VARIABLE);

        for (Tokenizer.Token token : tokens) {
            if (counter < 0) {
                counter++;
                continue;
            }

            // counter / 3 picks the pixel and counter % 3 the slot, in token order, e.g. counter 7
            // goes to pixel 2, slot 1; no RGB or BGR reordering happens here.
            out[counter / 3][counter % 3] = token.token;
            ++counter;

            // Stops after size tokens, leaving a partial triple and the endSkip tokens unread.
            if (counter >= size) {
                break;
            }
        }

        tokens.clear();

        TimeUtil.markEndTime(TIME_IMAGE_CREATING_VARIABLE);
        log.info(String.format("Creating result image data: '%f s'", TimeUtil.getTimeDiff(TIME_IMAGE_CREATING_VARIABLE)));

        return out;
    }
}

package obfuscated;

import android.graphics.Matrix;

/**
 * Helpers to read the translation values of a matrix.
 */
public class MatrixTranslations {

    /**
     * This method gets the matrix translation X value
     *
     * @param matrix The image matrix
     * @return The image matrix translation X value
     */
    public static float getTranslateX(Matrix matrix) {
        // getValues needs nine slots, and a new array is allocated on each call.
        final float[] floatArray = new float[9];
        matrix.getValues(floatArray);
        return (floatArray[Matrix.MTRANS_X]);
    }

    /**
     * This method gets the matrix translation Y value
     *
     * @param matrix The image matrix
     * @return The image matrix translation Y value
     */
    public static float getTranslateY(Matrix matrix) {
        // Same read as getTranslateX, taking the Y translation slot.
        final float[] floatArray = new float[9];
        matrix.getValues(floatArray);
        return (floatArray[Matrix.MTRANS_Y]);
    }
}

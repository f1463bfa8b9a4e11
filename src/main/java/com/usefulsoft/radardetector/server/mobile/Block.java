/*
 * Maps a latitude and longitude to a string key for a cell of a grid, whose cell sizes come from
 * the preference store when the block is built. toString builds that key, and equals and hashCode
 * use it, so blocks compare by cell rather than by exact coordinates. getNearby uses the same
 * format for the 3x3 neighbourhood.
 */
package main.java.com.usefulsoft.radardetector.server.mobile;

import android.content.Context;

import java.util.Locale;

import common.PreferenceStore;

public class Block {

    public double latitude;
    public double longitude;

    /**
     * Cell sizes in hundredths of a degree; a zero step makes toString and getNearby throw
     * ArithmeticException.
     */
    public int latitudeStep;
    public int longitudeStep;

    public Block(Context context, double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        // The steps are copied once here, so later changes in the store leave existing blocks
        // unchanged.
        PreferenceStore store = PreferenceStore.getInstance(context);

        this.latitudeStep = store.getLatitudeStep();
        this.longitudeStep = store.getLongitudeStep();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Block.class != o.getClass()) return false;

        Block block = (Block) o;

        // Two points in the same cell are equal, and because the hash also follows the key, the
        // fields must not change while a block is in a hash set or map.
        return toString().equals(block.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Key of the grid cell holding this point, built from hundredths of a degree
     * rounded down to the latitude and longitude steps.
     */
    @Override
    public String toString() {

        int latitude = (int) (this.latitude * 100);
        int longitude = (int) (this.longitude * 100);

        // The cast and the integer division both truncate toward zero, so with step 10, 55.758
        // becomes 5575 and then 5570, -0.57 becomes -50, and both -0.05 and 0.05 fall in cell 0.
        int latitudePosition = ((latitude / latitudeStep) * latitudeStep);
        int longitudePosition = ((longitude / longitudeStep) * longitudeStep);

        return String.format(Locale.ENGLISH, "%1$d_%2$d", latitudePosition, longitudePosition);
    }

    /**
     * Key of one of the 3x3 cells around this one; 0..8 go row by row from the
     * higher latitude row, 4 being this cell itself.
     */
    public String getNearby(int number) {

        int additionalLatitudeShift = 0;
        int additionalLongitudeShift = 0;

        int lat = (int) (latitude * 100);
        int lng = (int) (longitude * 100);

        // With step 10, latitude 55.758 gives index 557, so number 0 yields latitude 5580.
        int latitudeI = lat / latitudeStep;
        int longitudeI = lng / longitudeStep;

        switch (number) {
            case 0:
                additionalLatitudeShift = 1;
                additionalLongitudeShift = -1;
                break;

            case 1:
                additionalLatitudeShift = 1;
                additionalLongitudeShift = 0;
                break;

            case 2:
                additionalLatitudeShift = 1;
                additionalLongitudeShift = 1;
                break;


            case 3:
                additionalLatitudeShift = 0;
                additionalLongitudeShift = -1;
                break;

            case 4:
                additionalLatitudeShift = 0;
                additionalLongitudeShift = 0;
                break;

            case 5:
                additionalLatitudeShift = 0;
                additionalLongitudeShift = 1;
                break;


            case 6:
                additionalLatitudeShift = -1;
                additionalLongitudeShift = -1;
                break;

            case 7:
                additionalLatitudeShift = -1;
                additionalLongitudeShift = 0;
                break;

            case 8:
                additionalLatitudeShift = -1;
                additionalLongitudeShift = 1;
                break;

            default:
                throw new IllegalStateException("Unexpected block number " + number);
        }

        // Case 4 gives the same key as toString; for example, longitude index 376 with shift -1
        // and step 10 gives 3750.
        return String.format(Locale.ENGLISH, "%1$d_%2$d", ((latitudeI + additionalLatitudeShift) * latitudeStep), ((longitudeI + additionalLongitudeShift) * longitudeStep));
    }
}

/*
 * Turns a photo file into a small upright square bitmap, and maps a plant index to its icons, name
 * and care-table values. Photo loading runs in a fixed order: read the image size only, pick a
 * power-of-two sample size, decode, rotate by the EXIF orientation tag, then cut the centred
 * square. The two icon lookups and the name switch all take the same index, 0 to 53, with the same
 * row order, so a new plant must be added to all three at the same position. The care table is
 * indexed separately, by plant row 0 to 101 and column 0 to 16. No state is shared except the log
 * tag.
 */
package com.miverio.plantcarereminder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

public class PlantsNameAndAppearance extends Activity {
    
    /**
     * Log tag used only by the condition-stage logging in setPlantIconCondition.
     */
    private static final String TAG = "myLogs";
   
    /**
     * Returns a power of two that BitmapFactory uses to skip pixels while decoding. It doubles
     * only while both half-dimensions divided by it still exceed the target, so the decoded image
     * stays larger than the target in both directions. Example: a 4000x3000 photo with a 500x500
     * target has halves 2000 and 1500; at 1 and 2 both halves exceed 500, so it doubles to 4; at
     * 4, 1500/4 = 375 is not above 500, so 4 is returned and the image decodes to about 1000x750.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options,
            final int resizedWidth, final int resizedHeight) {

            // These are read from options after a bounds-only decode, so that decode must already
            // have been run on the same options object.
            final int h = options.outHeight;
            final int w = options.outWidth;
            int inSampleSize = 1;

            // If neither side is larger than the target, the loop is skipped and 1 is returned,
            // meaning full resolution.
            if (h > resizedHeight || w > resizedWidth) {
                final int halfHeight = h / 2;
                final int halfWidth = w / 2;
                // The && stops doubling as soon as either side would reach the target, so the
                // shorter side decides the result.
                while ((halfHeight / inSampleSize) > resizedHeight && (halfWidth / inSampleSize) > resizedWidth) {
                    inSampleSize *= 2;
                }
            }
                return inSampleSize;
    }

	/**
	 * Decodes the file at a reduced size, turns it upright, and crops it to a square whose side is
	 * the shorter decoded side. Because cropping happens after rotation, the square is cut from
	 * the upright image. The requested width and height only choose the sample size; the returned
	 * square can be larger than them.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String file_path, int resizedWidth,     int resizedHeight) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag set, decodeFile allocates no pixels and returns null; it only fills
            // outWidth and outHeight, which calculateInSampleSize reads.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(file_path, options);
            options.inSampleSize = calculateInSampleSize(options, resizedWidth, resizedHeight);
            // This flag must be cleared before the second decode, or that decode would again
            // produce no bitmap.
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, which
            // halves memory for photos.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            
            Bitmap bm = BitmapFactory.decodeFile(file_path, options);
            
            try {
				// For a 90 or 270 degree EXIF tag, the returned bitmap has width and height
				// swapped, and the bitmap decoded here is recycled.
				bm = rotateImageIfRequired(bm, file_path);
			} catch (IOException e) {
				e.printStackTrace();
			}
                   
            try {
            	// Any exception in this block is swallowed, and the uncropped bitmap from the
            	// previous step is returned.
            	int w = bm.getWidth();
                int h = bm.getHeight();
    	        int y_max = h;
    	        int x_max = w;	     
    			// The square side is min(w, h). For a 1000x750 bitmap the else branch runs, so
    			// both x_max and y_max become 750; for equal sides the else branch also runs, and
    			// both stay equal.
    			if (h > w) y_max = w; else x_max = h;	    		
    			
    			// crop the centered square
    			int x_d = (        w - h) / 2;
    	        // The negative offset comes from the longer side being the other axis. For
    	        // 1000x750, x_d = 125 and y_d = -125, which is clamped to 0, so the crop is (125,
    	        // 0, 750, 750).
    	        if (      x_d < 0) x_d = 0;
    	        int y_d = (        h - w) / 2;
    	        if (      y_d < 0) y_d = 0;
    	        
    	        // The cropped bitmap replaces bm; the rotated source is not recycled here.
    	        bm =  Bitmap.createBitmap(bm, x_d, y_d, x_max, y_max);
	      	      	
	        } catch (Exception e1) { 
	        	
	        }
	        
	        return bm;
	}
	
	/**
	 * Rotates by the given degrees through a Matrix, with filtering on to smooth the result. The
	 * whole source is used, so for 90 and 270 the output's width and height are swapped.
	 */
	private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        // The input is recycled here, so callers must use only the returned bitmap; any other
        // reference to the input becomes unusable.
        img.recycle();
        return rotatedImg;    
    }
	
	/**
	 * Reads the EXIF orientation of the same file the bitmap came from and undoes only the three
	 * pure rotations. Any other tag value, including a missing tag (read as
	 * ORIENTATION_UNDEFINED), returns the same bitmap untouched. The ExifInterface constructor
	 * throws IOException when the file cannot be read, and that is passed to the caller.
	 */
	private static Bitmap rotateImageIfRequired(Bitmap img, String file_path) throws IOException {
        Bitmap rotatedImg = img;
        ExifInterface ei = new ExifInterface(file_path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch(orientation) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	rotatedImg = rotateImage(img, 90);
	        	break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	        	rotatedImg = rotateImage(img, 180);
	        	break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	        	rotatedImg = rotateImage(img, 270);
	        	break;
	        default:
	        	break;
        }
        return rotatedImg;
    }
	
	/**
	 * Picks the drawable for a plant index and a care stage 0 to 3, where the stage depends on how
	 * plantDaysTo compares with plantPeriodic. With plantPeriodic 3: a plantDaysTo of 2 gives
	 * stage 0, 3 gives 1, 6 to 11 give 2, and 12 or more give 3. With plantPeriodic 0, any
	 * plantDaysTo of 0 or more gives at least stage 2. The row for index 12 then swaps in a random
	 * variant for stages 0 to 2, so repeated calls with equal inputs can return different
	 * drawables.
	 */
	public static Integer setPlantIconCondition(int numberPlantView, int plantDaysTo, int plantPeriodic) {
		int condition = 0;
		
		// Rebuilt on every call, with one row per plant index and columns in stage order 0 to 3.
		// Rows that repeat a single drawable show the same icon at every stage.
		int[][] plant_conditions_array = {
			{R.drawable.plant_01_1, R.drawable.plant_01_2, R.drawable.plant_01_3, R.drawable.plant_01_4},
			{R.drawable.plant_02_1, R.drawable.plant_02_2, R.drawable.plant_02_3, R.drawable.plant_02_4},
			{R.drawable.plant_03_1, R.drawable.plant_03_2, R.drawable.plant_03_3, R.drawable.plant_03_4},
			{R.drawable.plant_04_1, R.drawable.plant_04_2, R.drawable.plant_04_3, R.drawable.plant_04_4},
			{R.drawable.plant_05_1, R.drawable.plant_05_2, R.drawable.plant_05_3, R.drawable.plant_05_4},
			{R.drawable.plant_06_1, R.drawable.plant_06_2, R.drawable.plant_06_3, R.drawable.plant_06_4},
			{R.drawable.plant_07_1, R.drawable.plant_07_2, R.drawable.plant_07_3, R.drawable.plant_07_4},
			{R.drawable.plant_08_1, R.drawable.plant_08_2, R.drawable.plant_08_3, R.drawable.plant_08_4},
			{R.drawable.plant_09_1, R.drawable.plant_09_2, R.drawable.plant_09_3, R.drawable.plant_09_4},
			{R.drawable.plant_10_1, R.drawable.plant_10_2, R.drawable.plant_10_3, R.drawable.plant_10_4},
			{R.drawable.plant_11_1, R.drawable.plant_11_2, R.drawable.plant_11_3, R.drawable.plant_11_4},
			{R.drawable.plant_12_1, R.drawable.plant_12_2, R.drawable.plant_12_3, R.drawable.plant_12_4},
			{R.drawable.plant_35_1, R.drawable.plant_35_2, R.drawable.plant_35_3, R.drawable.plant_35_4},
			{R.drawable.plant_40_1, R.drawable.plant_40_2, R.drawable.plant_40_3, R.drawable.plant_40_4},
			{R.drawable.plant_45_1, R.drawable.plant_45_2, R.drawable.plant_45_3, R.drawable.plant_45_4},
			{R.drawable.plant_13_1, R.drawable.plant_13_2, R.drawable.plant_13_3, R.drawable.plant_13_4},
			{R.drawable.plant_14_1, R.drawable.plant_14_2, R.drawable.plant_14_3, R.drawable.plant_14_4},
			{R.drawable.plant_15_1, R.drawable.plant_15_2, R.drawable.plant_15_3, R.drawable.plant_15_4},
			{R.drawable.plant_20_1, R.drawable.plant_20_1, R.drawable.plant_20_1, R.drawable.plant_20_1},
			{R.drawable.plant_21_1, R.drawable.plant_21_1, R.drawable.plant_21_1, R.drawable.plant_21_1},
			{R.drawable.plant_22_1, R.drawable.plant_22_1, R.drawable.plant_22_1, R.drawable.plant_22_1},
			{R.drawable.plant_50_1, R.drawable.plant_50_2, R.drawable.plant_50_3, R.drawable.plant_50_4},
			{R.drawable.plant_51_1, R.drawable.plant_51_2, R.drawable.plant_51_3, R.drawable.plant_51_4},
			{R.drawable.plant_60, R.drawable.plant_60, R.drawable.plant_60, R.drawable.plant_60},
			{R.drawable.plant_61, R.drawable.plant_61, R.drawable.plant_61, R.drawable.plant_61},
			{R.drawable.plant_62, R.drawable.plant_62, R.drawable.plant_62, R.drawable.plant_62},
			{R.drawable.plant_63, R.drawable.plant_63, R.drawable.plant_63, R.drawable.plant_63},
			{R.drawable.plant_64, R.drawable.plant_64, R.drawable.plant_64, R.drawable.plant_64},
			{R.drawable.plant_65, R.drawable.plant_65, R.drawable.plant_65, R.drawable.plant_65},
			{R.drawable.plant_66, R.drawable.plant_66, R.drawable.plant_66, R.drawable.plant_66},
			{R.drawable.plant_67, R.drawable.plant_67, R.drawable.plant_67, R.drawable.plant_67},
			{R.drawable.plant_68, R.drawable.plant_68, R.drawable.plant_68, R.drawable.plant_68},
			{R.drawable.plant_69, R.drawable.plant_69, R.drawable.plant_69, R.drawable.plant_69},
			{R.drawable.plant_70, R.drawable.plant_70, R.drawable.plant_70, R.drawable.plant_70},
			{R.drawable.plant_71, R.drawable.plant_71, R.drawable.plant_71, R.drawable.plant_71},
			{R.drawable.plant_72, R.drawable.plant_72, R.drawable.plant_72, R.drawable.plant_72},
			{R.drawable.plant_73, R.drawable.plant_73, R.drawable.plant_73, R.drawable.plant_73},
			{R.drawable.plant_74, R.drawable.plant_74, R.drawable.plant_74, R.drawable.plant_74},
			{R.drawable.plant_75, R.drawable.plant_75, R.drawable.plant_75, R.drawable.plant_75},
			{R.drawable.plant_76, R.drawable.plant_76, R.drawable.plant_76, R.drawable.plant_76},
			{R.drawable.plant_77, R.drawable.plant_77, R.drawable.plant_77, R.drawable.plant_77},
			{R.drawable.plant_78, R.drawable.plant_78, R.drawable.plant_78, R.drawable.plant_78},
			{R.drawable.plant_79, R.drawable.plant_79, R.drawable.plant_79, R.drawable.plant_79},
			{R.drawable.plant_80, R.drawable.plant_80, R.drawable.plant_80, R.drawable.plant_80},
			{R.drawable.plant_81, R.drawable.plant_81, R.drawable.plant_81, R.drawable.plant_81},
			{R.drawable.plant_82, R.drawable.plant_82, R.drawable.plant_82, R.drawable.plant_82},
			{R.drawable.plant_83, R.drawable.plant_83, R.drawable.plant_83, R.drawable.plant_83},
			{R.drawable.plant_36_1, R.drawable.plant_36_2, R.drawable.plant_36_3, R.drawable.plant_36_4},
			{R.drawable.plant_84, R.drawable.plant_84, R.drawable.plant_84, R.drawable.plant_84},
			{R.drawable.plant_85, R.drawable.plant_85, R.drawable.plant_85, R.drawable.plant_85},
			{R.drawable.plant_86, R.drawable.plant_86, R.drawable.plant_86, R.drawable.plant_86},
			{R.drawable.plant_87, R.drawable.plant_87, R.drawable.plant_87, R.drawable.plant_87},
			{R.drawable.plant_88, R.drawable.plant_88, R.drawable.plant_88, R.drawable.plant_88},
			{R.drawable.plant_89, R.drawable.plant_89, R.drawable.plant_89, R.drawable.plant_89}
		};

    	Log.d(TAG, "setCondition - a");
    	// All stages above 0 need plantDaysTo to reach at least one full period; below that, the
    	// stage stays 0 whatever the later checks would say.
    	if (plantDaysTo >= plantPeriodic) {
        	Log.d(TAG, "setCondition - b");
        	condition = 1;
        	
        	if (plantDaysTo >= plantPeriodic * 2) {
            	Log.d(TAG, "setCondition - c");
            	condition = 2;
            }
        	
        	// This check does not depend on the stage-2 check. It uses three periods plus 3, so
        	// stage 3 always comes after stage 2 for a non-negative period.
        	if (plantDaysTo >= plantPeriodic * 3 + 3) {
            	Log.d(TAG, "setCondition - d");
            	condition = 3;
            }
        }
        	
        // An index outside 0 to 53 throws ArrayIndexOutOfBoundsException here, before the
        // random-variant step.
        int condition_plant_drawable = plant_conditions_array[numberPlantView][condition];
        
        // Each branch draws from a range one larger than its number of variants, and 0 keeps the
        // table's drawable. So stage 0 gives each of four pictures a 1-in-4 chance, stage 1 gives
        // 1-in-3, and stage 2 gives 1-in-2. Stage 3 always keeps the table drawable.
        if (numberPlantView == 12) { // plant_35 gets a random appearance variant
        	if (condition == 0) {
        		// A new Random is seeded on each call, so the choice is not repeatable between
        		// calls.
        		Random r = new Random();
        		int ir = r.nextInt(4);
        		Log.d(TAG, "W - Steve: " + ir);
        		switch (ir) {
	                case 1:	
	                	condition_plant_drawable = R.drawable.plant_35_1_1;
	                break;
	                case 2:
	                	condition_plant_drawable = R.drawable.plant_35_1_2;
	                break;
	                case 3:
	                	condition_plant_drawable = R.drawable.plant_35_1_3;
	                break;
        		}  		
        	} 
        	// Cases 0 and any unmatched value fall through the switch without changing the
        	// drawable chosen from the table.
        	if (condition == 1) {
        		Random r = new Random();
        		int ir = r.nextInt(3);
        		Log.d(TAG, "W - Steve: " + ir);
        		switch (ir) {
	                case 1:	
	                	condition_plant_drawable = R.drawable.plant_35_2_1;
	                break;
	                case 2:
	                	condition_plant_drawable = R.drawable.plant_35_2_2;
	                break;
        		}  		
        	}
        	// nextInt(2) yields 0 or 1, and only 1 replaces the table drawable.
        	if (condition == 2) {
        		Random r = new Random();
        		int ir = r.nextInt(2);
        		Log.d(TAG, "W - Steve: " + ir);
        		switch (ir) {
	                case 1:	
	                	condition_plant_drawable = R.drawable.plant_35_3_1;
	                break;
        		}  		
        	}
        }
        
        // The int drawable id is autoboxed to the Integer return type.
        return condition_plant_drawable;
       
	}
    
    /**
     * Returns the stage-0 icon for an index. Entry n equals column 0 of row n in
     * setPlantIconCondition's table, so the title icon matches the icon for a plant with no
     * overdue days, before any random variant. An index outside 0 to 53 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Integer setPlantIconTitle(int numberPlantView) {
    	
    	int[] plant_title_array = {
        	R.drawable.plant_01_1, R.drawable.plant_02_1, R.drawable.plant_03_1, R.drawable.plant_04_1, R.drawable.plant_05_1, R.drawable.plant_06_1,
        	R.drawable.plant_07_1, R.drawable.plant_08_1, R.drawable.plant_09_1, R.drawable.plant_10_1, R.drawable.plant_11_1, R.drawable.plant_12_1,
        	R.drawable.plant_35_1, R.drawable.plant_40_1, R.drawable.plant_45_1, R.drawable.plant_13_1, R.drawable.plant_14_1, R.drawable.plant_15_1, 
        	R.drawable.plant_20_1, R.drawable.plant_21_1, R.drawable.plant_22_1, R.drawable.plant_50_1, R.drawable.plant_51_1, R.drawable.plant_60,
        	R.drawable.plant_61, R.drawable.plant_62, R.drawable.plant_63, R.drawable.plant_64, R.drawable.plant_65, R.drawable.plant_66, 
        	R.drawable.plant_67, R.drawable.plant_68, R.drawable.plant_69, R.drawable.plant_70, R.drawable.plant_71, R.drawable.plant_72, 
        	R.drawable.plant_73, R.drawable.plant_74, R.drawable.plant_75, R.drawable.plant_76, R.drawable.plant_77, R.drawable.plant_78, 
        	R.drawable.plant_79, R.drawable.plant_80, R.drawable.plant_81, R.drawable.plant_82, R.drawable.plant_83, R.drawable.plant_36_1, 
        	R.drawable.plant_84, R.drawable.plant_85, R.drawable.plant_86, R.drawable.plant_87, R.drawable.plant_88, R.drawable.plant_89
        };
    	
    	return plant_title_array[numberPlantView];
    
    }

    /**
     * Maps an index to a string resource, resolved through the given Context so the current locale
     * applies. Several indexes share one string: 18 to 20 use plant_name_20, 21 and 22 use
     * plant_name_50, and 23 to 46 and 48 to 53 use plant_name_60, while 47 has plant_name_36. An
     * index outside 0 to 53 matches no case and returns the initial value without touching
     * resources, unlike the two icon lookups, which throw.
     */
    public static String setPlantName(Context context, int numberPlantView) {

        String plant_name = "";

        // The Context must be non-null; it is needed only to reach its Resources.
        Resources resources = context.getResources();

        switch (numberPlantView) {
        	case 0:
            	plant_name = resources.getString(R.string.plant_name_01);
                break;
                case 1:
                plant_name = resources.getString(R.string.plant_name_02);
                break;
            case 2:
                plant_name = resources.getString(R.string.plant_name_03);
                break;
            case 3:
                plant_name = resources.getString(R.string.plant_name_04);
                break;
            case 4:
                plant_name = resources.getString(R.string.plant_name_05);
                break;
            case 5:
                plant_name = resources.getString(R.string.plant_name_06);
                break;
            case 6:
                plant_name = resources.getString(R.string.plant_name_07);
                break;
            case 7:
                plant_name = resources.getString(R.string.plant_name_08);
                break;
            case 8:
                plant_name = resources.getString(R.string.plant_name_09);
                break;
            case 9:
                plant_name = resources.getString(R.string.plant_name_10);
                break;
            case 10:
                plant_name = resources.getString(R.string.plant_name_11);
                break;
            case 11:
                plant_name = resources.getString(R.string.plant_name_12);
                break;
            case 12:
                plant_name = resources.getString(R.string.plant_name_35);
                break;
            case 13:
                plant_name = resources.getString(R.string.plant_name_40);
                break;
            case 14:
                plant_name = resources.getString(R.string.plant_name_45);
                break;
            case 15:
                plant_name = resources.getString(R.string.plant_name_13);
                break;
            case 16:
                plant_name = resources.getString(R.string.plant_name_14);
                break;
            case 17:
                plant_name = resources.getString(R.string.plant_name_15);
                break;
            case 18:
                plant_name = resources.getString(R.string.plant_name_20);
                break;
            case 19:
                plant_name = resources.getString(R.string.plant_name_20);
                break;
            case 20:
                plant_name = resources.getString(R.string.plant_name_20);
                break;
            case 21:
                plant_name = resources.getString(R.string.plant_name_50);
                break;
            case 22:
                plant_name = resources.getString(R.string.plant_name_50);
                break;
            case 23:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 24:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 25:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 26:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 27:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 28:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 29:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 30:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 31:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 32:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 33:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 34:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 35:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 36:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 37:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 38:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 39:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 40:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 41:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 42:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 43:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 44:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 45:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 46:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 47:
                plant_name = resources.getString(R.string.plant_name_36);
                break;
            case 48:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 49:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 50:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 51:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 52:
                plant_name = resources.getString(R.string.plant_name_60);
                break;
            case 53:
                plant_name = resources.getString(R.string.plant_name_60);
                break;

        }

        return plant_name;
    }

    /**
     * Returns one integer from a fixed table by plant row and column, with no scaling or fallback.
     * Rows run 0 to 101 and columns 0 to 16, and any index outside those ranges throws
     * ArrayIndexOutOfBoundsException. A zero cell is returned as-is; the method does not tell it
     * apart from other values. The table is rebuilt on every call.
     */
    public static int tipDataBase(int plant_number, int plant_care) {
        
    	// Number of col in plants table for plants tips (the first is col 0)
		// 0 W 1 W2 2 L 3 L2 4 B 5 B2 6 D 7 D2 8 E 9 E2 10 PP 11 PP2 12 F 13 RH 
		// 14 T 15 S 16 P
        
        // { W, W2, L, L2, B, B2, D, D2, E, E2, PP, PP2, F, RH, T, S, P },
        int[][] plant_array = {
            
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 3, 2, 2 },  //0
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 3, 1, 2 },  //1
            { 1, 2, 3, 2, 1, 2, 3, 2, 0, 0, 0, 0, 4, 2, 3, 2, 2 },  //2
            { 3, 2, 5, 2, 2, 2, 0, 0, 0, 0, 0, 0, 3, 2, 3, 3, 2 },  //3
            {10, 2, 15, 2, 0, 0, 0, 0, 30,2, 0, 0, 3, 2, 1, 1, 2 }, //4
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //5
            { 5, 2, 10, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 2, 2 }, //6
            { 3, 2, 10, 2, 5, 2, 0, 0, 0, 0, 0, 0, 3, 2, 1, 1, 2 }, //7
            { 3, 2, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 3, 1 },  //8
            {10, 2, 15, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 1, 2 }, //9
            { 5, 2, 10, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 1, 1, 3 }, //10
            { 5, 2, 10, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 3, 2 }, //11
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 3, 1, 2 },  //12
            { 2, 3, 7, 2, 0, 0, 0, 0, 30,2, 0, 0, 4, 1, 1, 1, 2 },  //13
            {15, 2, 30,1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 1, 1 }, //14
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 3, 1, 2 },  //15
            { 3, 2, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 3, 1, 2 },  //16
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 4, 2 },  //17
            { 3, 2, 5, 2, 3, 3, 5, 2, 15,2, 0, 0, 4, 3, 1, 4, 3 }, //18
            { 5, 3, 7, 2, 3, 2, 5, 2, 21,2, 30,2, 3, 2, 1, 2, 2 },  //19
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 1, 1 },  //20
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 1, 1 }, //21
            { 3, 2, 7, 1, 5, 2, 7, 2, 14,2, 0, 0, 3, 2, 1, 2, 3 }, //22
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1, 3, 2 },  //23
            { 1, 2, 4, 2, 3, 3, 5, 2, 30,2, 0, 0, 4, 2, 1, 1, 3 }, //24
            { 5, 2, 10,1, 0, 0, 0, 0, 15,2, 0, 0, 4, 2, 3, 1, 2 }, //25
            { 5, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 4, 2 },  //26
            { 5, 2, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 3, 2, 2 }, //27
            { 5, 3, 10,2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 3, 1 }, //28
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 1, 2 },  //29
            { 5, 2, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 1, 1 }, //30
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 3, 1 }, //31
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 1, 4, 3 }, //32
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 1, 2, 2 },  //33
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 3, 1, 2 }, //34
            { 3, 3, 5, 3, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1, 3, 2 },  //35
            { 5, 2, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1, 2, 2 },  //36
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1, 2, 2 }, //37
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 1, 3, 1 },  //38
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 3, 4, 2 }, //39
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //40
            { 3, 2, 6, 2, 5, 3, 7, 2, 15,2, 0, 0, 4, 3, 1, 1, 2 }, //41
            { 3, 3, 5, 3, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //42
            { 5, 1, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 1, 1, 1 }, //43
            { 7, 2, 15,2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 2, 2, 2 },  //44
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //45
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 3, 2 },  //46
            { 5, 2, 5, 2, 3, 2, 5, 2, 7, 2, 0, 0, 3, 2, 2, 2, 2 }, //47
            { 5, 1, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 3, 1, 2 },  //48
            { 5, 2, 10,2, 5, 3, 10,2, 21,2, 0, 0, 4, 2, 2, 2, 2 }, //49
            { 5, 2, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 2, 3 },  //50
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 3, 2 },  //51
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 1, 2 },  //52
            { 5, 3, 14,1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 3, 1, 2 }, //53
            { 7, 2, 28,2, 0, 0, 0, 0, 28,2, 0, 0, 3, 1, 1, 3, 2 }, //54
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 1, 3 },  //55
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 4, 2 },  //56
            { 5, 1, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //57
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //58
            { 5, 2, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //59
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 2, 3, 2 },  //60
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 1, 2, 3 },  //61
            { 5, 2, 7, 1, 0, 0, 0, 0, 7, 2, 0, 0, 4, 2, 1, 2, 2 },  //62
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 2, 1 },  //63
            { 5, 2, 7, 2, 3, 3, 5, 2, 30,2, 0, 0, 3, 1, 1, 2, 1 }, //64
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 1, 3, 3 },  //65
            { 3, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 3, 2, 2 },  //66
            { 3, 3, 3, 2, 3, 3, 3, 2, 14,2, 0, 0, 4, 3, 3, 2, 3 }, //67
            { 5, 2, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 3, 2 },  //68
            { 3, 3, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 1, 1, 1 },  //69
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 1, 1, 2 },  //70
            { 4, 2, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 3, 2, 2 },  //71
            { 7, 2, 10,2, 3, 2, 5, 2, 14,2, 0, 0, 3, 2, 2, 3, 2 }, //72
            { 5, 2, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 3, 1, 2 },  //73
            { 3, 3, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 1, 3, 3 } , //74
            { 5, 1, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 1, 1 } , //75
            { 2, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 1, 2 }, //76
            { 5, 2, 10,1, 3, 3, 5, 2, 15,2, 0, 0, 4, 3, 1, 2, 3 }, //77 
            { 3, 2, 5, 2, 0, 0, 0, 0, 14,2, 0, 0, 3, 2, 1, 2, 2 },  //78
            { 3, 2, 7, 1, 3, 2, 5, 2, 21,2, 30,2, 4, 2, 3, 1, 2 }, //79
            { 3, 2, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //80
            { 4, 2, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 3, 1, 2 },  //81
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1, 2, 2 } , //82
            { 5, 1, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 2, 2 },  //83
            { 5, 1, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1, 1, 2 } , //84
            { 5, 3, 15,2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 1, 1, 1 }, //85
            { 7, 2, 30,2, 0, 0, 0, 0, 30,2, 0, 0, 3, 2, 1, 2, 2 }, //86
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 1, 1, 3 },  //87
            { 3, 3, 7, 1, 3, 3, 7, 2, 14,2, 0, 0, 4, 2, 3, 2, 2 }, //88
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1, 3, 2 },  //89
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 1, 3, 3 },  //90
            { 5, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 1, 1, 1 },  //91
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 3, 1, 2 },  //92
            { 5, 3, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 2, 2 },  //93
            { 5, 3, 10,2, 3, 3, 5, 2, 7, 2, 30,2, 4, 2, 1, 2, 2 }, //94
            { 5, 1, 7, 1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 3, 1 },  //95
            { 5, 3, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 1, 3, 2 },  //96
            { 2, 2, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 1, 3, 1 },  //97
            { 2, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 3, 3, 2 }, //98
            { 5, 1, 10,1, 0, 0, 0, 0, 21,1, 0, 0, 4, 2, 1, 3, 2 }, //99
            { 3, 3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 1, 1, 1 },  //100
            { 5, 3, 10,1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 3, 2, 1 }, //101         
        };
         
        // x - Number of plant in plants_array
        // s - col - tips actual for plant at Numberplant
        
        int x = plant_number, s = plant_care;
        
        // Example: row 4 is {10, 2, 15, 2, 0, 0, 0, 0, 30, 2, ...}, so tipDataBase(4, 0) returns
        // 10 and tipDataBase(4, 8) returns 30.
        int plant_tips = plant_array[x][s];
        
        // The cell value is returned unchanged to the caller.
        return plant_tips;
    }
}

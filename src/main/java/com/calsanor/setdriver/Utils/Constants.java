package com.calsanor.setdriver.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.BannerResponse;
import com.calsanor.setdriver.Retrofit.Response.SDFCallback;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Response;

public class Constants {

    public static final String FORMAT = "json";
    public static final int PERMISSION_REQUEST_CODE = 7;
    public static final String ACTION_FIND = "searchProfile";
    public static final String ACTION_CALL_ME = "addCallMe";
    public static final String DATA = "data";
    public static final String CITY = "city";
    public static final String SUB_VALUE = "subvalue";
    public static final String MOBILE_MAIN = "mobile_main";
    public static final String MOBILE_REQUEST = "mobile_request";
    public static final String MOBILE_DIALOG = "mobile_dialog";
    public static final String MAP = "map";

    public static final String OLD_CAR_PROFILE = "wp";
    public static final String PROFILE = "profile";

    public static final String END_POSITION = "end_position";
    public static final String START_POSITION = "start_position";
    public static final String ADDRESS_END_POSITION = "end_position_address";
    public static final String ADDRESS_START_POSITION = "start_position_address";
    public static final String GALLERY_POSITION = "gallery_position";
    public static final String FRAGMENT = "fragment";
    public static final String TYPE_CREATE = "type_create";

    public static final String PHOTO = "photo";
    public static final String IMAGES = "images";

    public static final int FRAGMENT_JOURNAL_BUY = 1;
    public static final int FRAGMENT_JOURNAL_RECEIPT = 2;
    public static final int FRAGMENT_SHOP = 3;
    public static final int FRAGMENT_ANSWERS = 4;
    public static final int FRAGMENT_CHAT_SUPPORT = 5;
    public static final int FRAGMENT_REQUEST_LIST = 6;
    public static final int FRAGMENT_BASKET = 7;

    public static final String ANSWER = "answer";
    public static final String ORDER = "order";
    public static final String LOCATION = "location";
    public static final String BONUS = "bonus";

    public static final int REQUEST_ROUTE = 4;
    public static final int REQUEST_CHOOSE_SOUND = 3;
    public static final int REQUEST_IMAGE_CAMERA = 1;
    public static final int REQUEST_IMAGE_GALLERY = 2;
    public static final int REQUEST_CHOOSE_CITY = 9;
    public static final int REQUEST_CHOOSE_ON_MAP = 10;
    public static final int REQUEST_SETTINGS = 8;


    public static final int PER_PAGE_NEXT = 15;
    /**
     * The interval values here are in milliseconds.
     */
    public static final long TIME_UPDATE = 5 * 1000; // 5 sec
    public static final long TIME_UPDATE_BIG = 5 * 60 * 1000; // 5 min
    public static final float DISTANSE_UPDATE = 1;
    public static final float DISTANSE_UPDATE_BIG = 5000;

    public static final int PER_PAGE = 30;

    public static final int MAX_REQUEST_IMAGE_MESSAGE = 1;
    public static final int MAX_REQUEST_IMAGE = 5;

    public static final String LENGTH = "length";
    public static final String TYPE = "type";
    public static final String RADIUS = "radius";
    public static final int ID_GET_PUSH = 31;

    public static final LatLng DEFAULT = new LatLng(55.75222, 37.61556);
    public static final LatLng DEFAULT_MINSK = new LatLng(53.9,27.56659);

    /**
     * Built once, when the class loads, from the external storage root; getUriFileCreate and
     * getUriFile both resolve photo.png inside it.
     */
    public static final String DEFAULT_DIR = Environment.getExternalStorageDirectory() + "/setdriver/cache/";
    /**
     * Empty until createImageFile runs; each call then overwrites it with the new file's absolute
     * path prefixed by "file:".
     */
    public static String mCurrentPhotoPath = "";
    public static final String TAG = "ServiceBigBroser";
    public static final int  REQ_CODE_SPEECH_INPUT = 97;
    public static final String BORDER = "border";
    public static final String VIDEO_TYPE = "video/*";
    public static final String PHOTO_TYPE = "image/*";
    private static int RATE_VALUE = 5;
    public static final String PUSH_CONTAINER = "push_container";
    /**
     * The character class matches lowercase letters, digits and the range from '+' to '/',
     * repeated one or more times.
     */
    public static String reg = "[a-z0-9+-/]+";
    public static final String COUNTRY = "country";
    public static final float LINE_WIDTH = 6;
    /**
     * Longest-side cap for full-size images in makeManiMagic; because it is public and non-final,
     * other code can change it.
     */
    public static int MAX_SIZE = 2000;

    /**
     * Smaller cap used for the preview bitmaps that makeManiMagicBitmap returns.
     */
    protected static int MAX_SIZE_PREV = 200;
    public static final String SHOP_LIST = "shop_list";

    /**
     * Creates the cache directory and an empty photo.png when they are missing. createNewFile
     * leaves an existing file alone, and an IOException is only logged, so the URI is returned in
     * every case. The result is a bare path with no scheme.
     */
    public static Uri getUriFileCreate() {
        File dir = new File(DEFAULT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(DEFAULT_DIR + "photo.png");
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.parse(f.getPath());
    }

    /**
     * Returns the same path as getUriFileCreate without touching the disk.
     */
    public static Uri getUriFile() {
        File f = new File(DEFAULT_DIR + "photo.png");
        return  Uri.parse(f.getPath());
    }

    /**
     * Builds the name from a timestamp prefix in the app's external pictures directory.
     * createTempFile adds a unique part before ".jpg", so two calls in the same second still get
     * different files.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = App.APP.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Later code must read this static path to find the photo; a second call replaces it.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    /**
     * Only single digits get a leading zero: 7 gives "07" and 12 gives "12".
     */
    public static String get00(long d){
        return (d < 10 ? "0" : "") + d + "";
    }

    /**
     * Splits the seconds into whole minutes and a remainder: 125 gives "02:05". Minutes are not
     * capped at 59, so 3700 gives "61:40".
     */
    public static String getTime(int timeINSec) {
        int min = timeINSec/60;
        int sec = timeINSec%60;

        return get00(min) + ":" + get00(sec);
    }

    /**
     * Builds a list whose first entry is a localized title chosen by id, followed by values
     * generated for some ids, then every element of array. An id with no case, such as 4, adds no
     * title and leaves only the contents of array.
     */
    public static ArrayList<String> getList(int id, String[] array){
        Context app = App.APP;
        ArrayList<String> output = new ArrayList<>();

        switch (id) {
            case 0:
                output.add(app.getString(R.string.title_mark));
                break;
            case 1:
                output.add(app.getString(R.string.title_mdel));
                break;
            case 3:
                output.add(app.getString(R.string.title_modific));
                break;


            case 9:
                output.add(app.getString(R.string.title_age));
                // Adds the ages 18 through 98, since the bound 99 is exclusive.
                for(int i = 18; i < 99; i++){
                    output.add(i+"");
                }
                break;
            case 10:
                output.add(app.getString(R.string.title_expire));
                output.add(app.getString(R.string.ui_less_one));
                // The numbers 1 through 9 sit between the "less than one" and "more" labels.
                for(int i = 1; i < 10; i++){
                    output.add(i+"");
                }
                output.add(app.getString(R.string.ui_more_expire));
                break;
            case 11:
                output.add(app.getString(R.string.title_category));
                output.add("B");
                output.add("C");
                output.add("D");
                break;
            case 2:
                output.add(app.getString(R.string.title_year));
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Counts down from the current year to 1961; the strict comparison leaves out
                // 1960.
                while(year > 1960){
                    output.add(year + "");
                    year--;
                }
                break;
            case 7:
                output.add(app.getString(R.string.title_ts));
                output.add(app.getString(R.string.ts_1));
                output.add(app.getString(R.string.ts_2));
                output.add(app.getString(R.string.ts_3));
                output.add(app.getString(R.string.ts_4));
                output.add(app.getString(R.string.ts_5));
                break;
        }
        // array must not be null, because Collections.addAll throws on a null array.
        Collections.addAll(output, array);
        return output;
    }

    /**
     * Ids 1 to 3 map to labels for each category; any other id, 0 included, returns the prompt to
     * choose a category.
     */
    public static String getAddedInfoLabel(int id) {
        switch (id) {
            case 1:
                return App.APP.getString(R.string.ui_added_label_b);
            case 2:
                return App.APP.getString(R.string.ui_added_label_c);
            case 3:
                return App.APP.getString(R.string.ui_added_label_d);
            default:
                return App.APP.getString(R.string.toast_choose_category);
        }
    }

    /**
     * Uses the same id mapping as getAddedInfoLabel, but any other id returns an empty hint.
     */
    public static String getAddedInfoHint(int id) {
        switch (id) {
            case 1:
                return App.APP.getString(R.string.ui_added_hint_b);
            case 2:
                return App.APP.getString(R.string.ui_added_hint_c);
            case 3:
                return App.APP.getString(R.string.ui_added_hint_d);
            default:
                return "";
        }
    }

    /**
     * Compresses at JPEG quality 100, so any alpha channel is dropped. NO_WRAP encodes the result
     * as one string with no line breaks.
     */
    public static String getBase64 (Bitmap imagem) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        imagem.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return  Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Ids 0 to 3 each pick a colored order background; any other id, negatives included, gets the
     * red one.
     */
    public static int getBackground(int id){
        switch (id) {
            case 0:
                return R.drawable.order_violet;
            case 1:
                return R.drawable.order_green;
            case 2:
                return R.drawable.order_blue;
            case 3:
                return R.drawable.order_yell;
            default:
                return R.drawable.order_red;
        }
    }

    /**
     * Scales the image so its longer side becomes 1920 while keeping the aspect ratio, which also
     * enlarges smaller images: 1000x3000 becomes 640x1920. A square image takes the else branch.
     * The cast requires a BitmapDrawable.
     */
    public static Drawable resize(Drawable image) {
        if(image == null){
            return null;
        }
        Bitmap b = ((BitmapDrawable)image).getBitmap();
        Bitmap bitmapResized = null;
        if(b.getHeight() > b.getWidth()){
            bitmapResized = Bitmap.createScaledBitmap(b, b.getWidth() * 1920/b.getHeight(), 1920, false);
        }else{
            bitmapResized = Bitmap.createScaledBitmap(b, 1920, b.getHeight() * 1920/b.getWidth(), false);
        }

        return new BitmapDrawable(App.APP.getResources(), bitmapResized);
    }

    /**
     * Day and month are padded, the year is not: day 9 and month 3 give "09.03." followed by the
     * year. The month is printed exactly as passed in.
     */
    public static String getDate(int year, int month, int day) {
        return Constants.get00(day) + "." + Constants.get00(month) + "." + year;
    }

    /**
     * An image that fits within max is returned as the same instance. Otherwise the longer side
     * becomes max and the other side keeps the ratio through integer division, so 4000x3000 with
     * max 2000 gives 2000x1500. A square image over the limit takes the height branch and ends up
     * max by max.
     */
    public static Bitmap makeNormalSize(Bitmap bitmapOrg, int max) {
        Bitmap bitmapResized = null;
        if(bitmapOrg.getWidth() > max || bitmapOrg.getHeight() > max){
            if(bitmapOrg.getWidth() > bitmapOrg.getHeight()){
                bitmapResized = getResizedBitmap(bitmapOrg, max, bitmapOrg.getHeight() * max/bitmapOrg.getWidth());

            }else{
                bitmapResized = getResizedBitmap(bitmapOrg, bitmapOrg.getWidth() * max/bitmapOrg.getHeight(), max);
            }

        }else{
            bitmapResized = bitmapOrg;
        }
        return bitmapResized;
    }

    public static String makeManiMagic(Activity activity, Uri selectedImage) {
        Bitmap b = null;
        try {
            b = ConstantsPh.getScaledBitmapFromUri(selectedImage, MAX_SIZE);
            if(b != null){
                return getBase64(makeNormalSize(b, MAX_SIZE));
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // Handles URIs that are bare paths with no scheme, such as those returned by
                // getUriFile.
                b = ConstantsPh.getScaledBitmapFromUri(Uri.parse("file://" + selectedImage), MAX_SIZE);
                if(b != null){
                    return getBase64(makeNormalSize(b, MAX_SIZE));
                }
            } catch (IOException ex) {
                e.printStackTrace();
            }

        }
        try {
            b = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), selectedImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(b != null) {
            // getFile treats the URI text as a file path for the EXIF read; when that path cannot
            // be read, the bitmap comes back unrotated.
            b = getFile(selectedImage, b);
        }

        if(b == null){
            return "";
        }

        return getBase64(makeNormalSize(b, MAX_SIZE));
    }

    /**
     * Follows the same load chain as makeManiMagic, but caps at MAX_SIZE_PREV and returns the
     * bitmap itself, or null when nothing loads.
     */
    public static Bitmap makeManiMagicBitmap(Activity activity, Uri selectedImage) {
        Bitmap b = null;
        try {
            b = ConstantsPh.getScaledBitmapFromUri(selectedImage, MAX_SIZE_PREV);
            if(b != null){
                return makeNormalSize(b, MAX_SIZE_PREV);
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                b = ConstantsPh.getScaledBitmapFromUri(Uri.parse("file://" + selectedImage), MAX_SIZE_PREV);
                if(b != null){
                    return makeNormalSize(b, MAX_SIZE_PREV);
                }
            } catch (IOException ex) {
                e.printStackTrace();
            }

        }
        try {
            b = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), selectedImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(b != null) {
            b = getFile(selectedImage, b);
        }

        if(b != null){
            return makeNormalSize(b, MAX_SIZE_PREV);
        }

        return null;
    }

    /**
     * Reads the EXIF orientation from the file named by the URI text and returns a copy rotated to
     * match. If the EXIF read throws an IOException, the input bitmap is returned unchanged.
     */
    public static Bitmap getFile(Uri selectedImage, Bitmap bitmapOrg) {
        File f = new File(String.valueOf(selectedImage));

        ExifInterface exif = null;
        Bitmap bitmapNew = null;
        try {
            exif = new ExifInterface(f.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = exifToDegrees(orientation);
            Matrix matrix = new Matrix();
            if (orientation != 0f) {
                matrix.preRotate(angle);
            }
            bitmapNew = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);

        } catch (IOException e) {

        }
        if(bitmapNew != null){
            bitmapOrg = bitmapNew;
        }
        return bitmapOrg;
    }

    /**
     * Only the three pure rotation tags map to angles; normal, flipped and transposed orientations
     * all give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
        return 0;    }

    /**
     * Ids 2 and 3 each get their own brand array; any other id falls back to the car brands.
     */
    public static int getIdBrandArray(int id) {
        switch (id) {
            case 2:
                return R.array.big_brands;
            case 3:
                return R.array.moto_brands;
            default:
                return R.array.car_brands;
        }
    }


    /**
     * Applies separate x and y factors, so the result is newWidth by newHeight up to float
     * rounding; filtering is turned off.
     */
    private static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // we create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        // recreate the new Bitmap
        return  Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Any exception thrown while loading is logged and the view is left as it was. A null result
     * clears the image.
     */
    public static void loadImageInView(Activity activity, ImageView imageView, Uri imageUri) {
        try {
            Bitmap bitmap = makeManiMagicBitmap(activity, imageUri);
            imageView.setImageBitmap(bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the bounds first, then decodes the file at a power-of-two sample size so the decoded
     * width falls just below a 400-pixel target. Only the width drives the loop. For 3200x2400 the
     * target is 400x300; the width halves through 1600, 800, 400 and 200 until it drops below 400,
     * giving ratio 16 and a 200x150 bitmap.
     */
    private static Bitmap getScaledImage(String DecodeImagePath){
        Bitmap bitmap;
        int originalWidth, originalHeight;
        int scaledWidth, scaledHeight;
        int stepSize = 2;
        int scale = 400;
        int ratio;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(DecodeImagePath, options);
        originalWidth = options.outWidth;
        originalHeight = options.outHeight;
        if(originalWidth > originalHeight){
            scaledWidth = scale;
            scaledHeight = scaledWidth * originalHeight / originalWidth;
        } else {
            scaledHeight = scale;
            scaledWidth = scaledHeight * originalWidth / originalHeight;
        }
        ratio = 2;
        originalWidth = originalWidth /2;
        originalHeight = originalHeight /2;
        while(originalWidth >= scaledWidth){
            originalWidth = originalWidth /2;
            originalHeight = originalHeight /2;
            ratio = ratio * 2;
        }
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = ratio;
        options.inScaled = false;
        // RGB_565 uses half the memory of ARGB_8888 and stores no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(DecodeImagePath, options);
        return bitmap;
    }

    /**
     * Wraps text into lines of at most 20 characters, breaking at the last space within the first
     * 21 characters and dropping that space. If no space falls in that window, the rest of the
     * text is appended whole and the loop ends. For example, "aaaa bbbb cccc dddd eeee" breaks at
     * index 19 into "aaaa bbbb cccc dddd" and "eeee".
     */
    public static String makeManyLinesString(String location) {
        if(location.length() <= 20){
            return location;
        }
        StringBuilder s = new StringBuilder();
        while (location.length() > 20){
            int find = location.substring(0, 21).lastIndexOf(' ');
            if(find == -1){
                s.append(location);
                location = "";
            }else{
                s.append(location.substring(0, find));
                s.append("\n");
                location = location.substring(find + 1);
                if(location.length() <= 20){
                    s.append(location);
                    location = "";
                }
            }
        }

        return s.toString();
    }

    /**
     * Requests a banner for the given section and adds coordinates only when a previous location
     * exists. If the reply has a non-empty image URL, Picasso loads it with a fallback drawable,
     * and a tap opens the href, when there is one, through ACTION_VIEW. On failure or an empty URL
     * the view keeps its current image.
     */
    public static void loadBanner(final ImageView imageView, String type, final Activity a) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("section", type);
        if(UpdateLocationReceiver.previousLocation != null){
            map.put("latitude", UpdateLocationReceiver.getLocationLat());
            map.put("longitude", UpdateLocationReceiver.getLocationLng());
        }
        API.get().getBanner(map).enqueue(new SDFCallback<BannerResponse>(null, false) {
            @Override
            public void preFailure() {

            }

            @Override
            protected void goodResponse(final Response<BannerResponse> response) {
                if(!response.body().getUrl().isEmpty()){
                    Picasso.get().load(response.body().getUrl()).error(R.drawable.banner).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!response.body().getHref().isEmpty()){
                                // An href that no app can handle makes startActivity throw, and
                                // the exception is swallowed here.
                                try{
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getHref()));
                                    a.startActivity(i);
                                }catch (Exception e){

                                }

                            }
                        }
                    });
                }
            }
        });

    }


    /**
     * Opens a chooser for a plain-text ACTION_SEND addressed to the support address from the
     * string resources, with a fixed subject and chooser title.
     */
    public static void helpEmail(Activity a) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {a.getString(R.string.pref_email_support)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Обращение в тех. поддержку");

        a.startActivity(Intent.createChooser(emailIntent, "Обратиться в тех. поддержку через e-mail"));
    }
}

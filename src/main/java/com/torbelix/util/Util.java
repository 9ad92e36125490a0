/*
 * Stores and reads Java-serialized objects in the app's private files directory, keyed by file
 * name, and wraps a few UI actions. The four file helpers all resolve the same path under
 * getFilesDir, so one name ties a save to later reads, checks and deletes.
 */
package com.torbelix.util;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Util {
    /**
     * Overwrites any existing file; any failure, such as a non-Serializable object, is only
     * printed, so callers cannot tell it failed.
     */
    public static void saveObject(Context context, Object toSave, String fileName){
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
            out.writeObject(toSave);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean delObject(Context context, String fileName){
        File file = new File(context.getFilesDir(), fileName);
        return file.delete();
    }

    /**
     * Returns null when the file is missing or cannot be read, and the caller must cast the result
     * to the saved type.
     */
    public static Object getObject(Context context, String fileName){
        Object result = null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), fileName)));
            result = in.readObject();
            in.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isObjExist(Context context, String fileName){
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    public static void showToast(Context context, String toastMsg){
        if (context != null)
            Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
    }

    public static void setErrorET(EditText editText, String errorMsg, Context context){
        editText.setError(errorMsg);
        editText.requestFocus();
        showSoftKeyboard(context, editText);
    }

    public static void showSoftKeyboard(final Context context, final EditText editText) {
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // with one, normally the UI thread; the keyboard request then runs 100 ms later.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }


}

/*
 * Supports crash handling. Static helpers write a Lua stack into the Bugly log and gather device
 * build properties, and the activity shows a crash notice with report and close buttons.
 * setContext must be called beforehand, because the report button passes that stored context to
 * LogTask. The activity reads an Intent extra named luaStack and hands it to LogTask together with
 * a progress dialog. A 5-second watchdog limits reporting: it cancels the task and shows a failure
 * alert.
 */
package com.brarorio.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.zs.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class CrashHandler extends Activity {

    public static final String TAG = "CrashHandler";
    private static Context context;
    private String m_luaStack;

    public static void setContext(Context c)
    {
    	context=c;
    }
    
    /**
     * Writes the stack under the Crashed tag between begin and end marker lines, so it can be
     * found in the Bugly log.
     */
    public static void onNativeCrashed(String luaStack) {
    	Log.e("crash", "dump file Folder. 1");
    	BuglyLog.e("Crashed","lua stack begin");
    	BuglyLog.e("Crashed", luaStack);
    	BuglyLog.e("Crashed","lua stack end");
    }
    
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle b = this.getIntent().getExtras();
        String luaStack = b.getString("luaStack");
        m_luaStack = luaStack;
        setTitle(R.string.crash_title);
        setContentView(R.layout.crashhandler);
        TextView v = findViewById(R.id.crashText);
        v.setText(getString(R.string.crash_tip));

        final Button b1 = findViewById(R.id.report);
        Button b2 = findViewById(R.id.close);

        b1.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {
                // Not cancelable by the user; it goes to LogTask, and the watchdog below dismisses
                // it if the task is still running.
                final ProgressDialog progress = new ProgressDialog(CrashHandler.this);
                progress.setMessage(getString(R.string.getting_log));
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();

                final AsyncTask task = new LogTask(CrashHandler.this, context, progress, m_luaStack).execute();
                // Runs 5000 ms after the click. If LogTask has not finished by then, the progress
                // dialog is dismissed, the task is cancelled with interruption and a failure alert
                // is shown. A finished task leaves everything as it is.
                b1.postDelayed(new Runnable() {
                	public void run() {
                		if(task.getStatus() != AsyncTask.Status.FINISHED){
                			progress.dismiss();
                			task.cancel(true);
                			new AlertDialog.Builder(CrashHandler.this).setMessage(R.string.get_log_faild).setCancelable(true).setIcon(android.R.drawable.ic_dialog_alert).show();
                		}
                	}
                }, 5000);

        	}
        });

        b2.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
    }
    
    /**
     * Reads line by line and appends a newline after each line, so input "a\r\nb" yields "a\nb\n"
     * and an empty stream yields an empty string.
     */
    static String readAllOf(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8096);

        StringBuilder log = new StringBuilder();

        String strLine = null;

        while ((strLine = reader.readLine()) != null) {
            log.append(strLine);
            log.append("\n");
        }
        return log.toString();
    }

    public static String getMobileInfo() {
        StringBuffer sb = new StringBuffer();
        try {
            // 利用反射获取 Build 的所有属性
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                // 暴力反射,获取私有的信息
                field.setAccessible(true);
                String name = field.getName();
                String value = field.get(null).toString();
                sb.append(name + "=" + value);
                sb.append("<br/>");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();

    }
}

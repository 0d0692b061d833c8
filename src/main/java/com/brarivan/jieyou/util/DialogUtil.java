/*
 * Builds and shows Android dialogs on one Context: a 24-hour time picker, an alert whose positive
 * button places a phone call, a timed horizontal progress bar, a date picker and a dialog built
 * from a custom layout. The time picker, alert and date picker are built on their first call and
 * kept in fields, so later calls reshow that same instance. The custom dialog is rebuilt on each
 * call and stored in a field that its button listeners and setCustomerDialogWidth read. Chosen
 * times and dates are reported as toasts.
 */
package com.brarivan.jieyou.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brarivan.jieyou.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 类     名： DialogUtil
 * 包     名： com.brarivan.jieyou.util
 * 描     述：  弹出框util
 */
public class DialogUtil
{
    private Context context;
    private TimePickerDialog timePickerDialog;

    private AlertDialog alertDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Set to this by showSystemTimeDialog so that its anonymous callback can reach dismiss().
     */
    private DialogUtil TimeDialog;
    /**
     * Receives the hour (0 to 23, because the picker is built in 24-hour mode) and the minute
     * picked in the dialog opened by show.
     */
    public interface CallBack
    {
        void onTime(int hourOfDay, int minute);

    }
    /**
     * Holds the latest dialog from either showCustomer method; the button listeners dismiss
     * whatever this field holds at click time.
     */
    private CustomerDialog customerDialog;

    public DialogUtil(Context context)
    {
        this.context = context;
    }

    /**
     * The picker is built only when none is cached, so the listener keeps the callback from the
     * first call, and the dialog opens at the hour and minute read then in the default time zone.
     */
    public void show(final CallBack callBack)
    {
        if (timePickerDialog == null)
        {
            final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);
            // The final true argument selects 24-hour display.
            timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener()
            {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                {
                    if (null != callBack)
                        callBack.onTime(hourOfDay, minute);
                }
            }, hourOfDay, minute, true);

        }
        timePickerDialog.show();
    }

    /**
     * Does nothing if show has never built the picker.
     */
    public void dismiss()
    {
        if (null != timePickerDialog)
            timePickerDialog.dismiss();
    }

    /**
     * 打开系统系统信息框
     *
     * @param title
     * @param message
     * @param positiveButtonMsg
     * @param negativeButtonMsg
     * @param telephone
     */
    public void showSystemDialog(String title,CharSequence message,String positiveButtonMsg,String negativeButtonMsg, final String telephone)
    {
        // Title, message, button texts and telephone take effect only on the first call; later
        // calls reshow the cached dialog with those values.
        if(null == alertDialog) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            alertDialog = dialog.setIcon(android.R.drawable.arrow_down_float)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(positiveButtonMsg,new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// Hands the number from the first call to CallTelephoneUtils; the
                        	// negative button's empty listener lets the dialog simply close.
                        	new CallTelephoneUtils(context, telephone).calltelephone();
                        }
                    }).setNegativeButton(negativeButtonMsg, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
        }
        alertDialog.show();
    }

    /**
     * 打开系统等待信息框
     */
    public void showSystemProgressDialog()
    {
        // Each call runs a new task with its own ProgressDialog, created and shown on the UI
        // thread in onPreExecute before the background loop starts.
        AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>()
        {
            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在玩命加载...");
                progressDialog.setMax(1000);
                progressDialog.show();
            }

            @Override
            protected Boolean doInBackground(String... params)
            {
                // Adds 50 every 100 ms until the max of 1000 is reached: 20 steps, about two
                // seconds. An exception from sleep breaks out early, still returns true, and
                // onPostExecute then closes the dialog.
                int index = 0;
                do
                {
                    index += 50;
                    try
                    {
                        Thread.sleep(100);
                        publishProgress(index);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        break;
                    }
                } while (index < progressDialog.getMax());
                return true;
            }

            @Override
            protected void onProgressUpdate(Integer... values)
            {
                super.onProgressUpdate(values);
                // Runs on the UI thread; values[0] is the count passed to publishProgress, e.g.
                // 500 fills half the bar.
                progressDialog.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                progressDialog.dismiss();
            }
        };
        asyncTask.execute("");
    }

    /**
     * 打开系统时间选择框
     */
    public void showSystemTimeDialog()
    {
        // Routes through show, so the cached picker and this callback are reused on later calls.
        TimeDialog = this;
        TimeDialog.show(new CallBack()
        {
            @Override
            public void onTime(int hourOfDay, int minute)
            {
                // Closes the picker, then toasts the choice, e.g. 9:05 shows as "hourOfDay:9
                // minute:5".
                TimeDialog.dismiss();
                Toast.makeText(context, "hourOfDay:" + hourOfDay + " minute:" + minute, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打开系统日期选择框
     */
    public void showSystemDateDialog()
    {
        // Today's date is read on every call but used only when the dialog is first built.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (null == datePickerDialog)
        {
            datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // monthOfYear is zero-based, so January (0) is shown as 1月.
                    Toast.makeText(context, year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日", Toast.LENGTH_SHORT)
                            .show();
                }
            }, mYear, mMonth, mDay);
        }
        datePickerDialog.show();
    }
    
    /**
     * Builds a fresh dialog from layout_popupwindow on every call; both buttons only dismiss it.
     */
    public void showCustomerDialog(String title,String message,String positiveMsg,String negativeMsg){
    	
    	 CustomerDialog.Builder customBuilder = new CustomerDialog.Builder(
                 context);
         customBuilder
                 .setTitle(title)
                 .setMessage(message)
                 .setConfirmText(positiveMsg)
                 .setOnConfirmClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                     	customerDialog.dismiss();
                     }
                 }).setCancelText(negativeMsg)
                 .setOnCancelClickListener(
                         new View.OnClickListener() {
                             public void onClick(View v) {
                                 customerDialog.dismiss();
                             }
                         });
			customerDialog = customBuilder.create(R.layout.layout_popupwindow);
			customerDialog.show();
    }
    
    /**
     * 设置宽度
     * @param width
     */
    public void setCustomerDialogWidth(int width){
        // Requires that a showCustomer method has already run, because it reads the window of the
        // dialog in customerDialog.
        WindowManager.LayoutParams p = customerDialog.getWindow().getAttributes(); // 获取对话框当前的参数值  
        p.width = width;  
        
        // The changed attributes must be written back to the window before the new width takes
        // effect.
        customerDialog.getWindow().setAttributes(p); // 设置生效  
    }
    
    
    /**
     * Same as showCustomerDialog, but sets no cancel text or listener, leaving only the confirm
     * button, which dismisses the dialog.
     */
    public void showCustomerDialognoCancel(String title,String message,String positiveMsg){
    	
    	CustomerDialog.Builder customBuilder = new CustomerDialog.Builder(
    			context);
    	customBuilder
    	.setTitle(title)
    	.setMessage(message)
    	.setConfirmText(positiveMsg)
    	.setOnConfirmClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			customerDialog.dismiss();
    		}
    	});
    	customerDialog = customBuilder.create(R.layout.layout_popupwindow);
    	customerDialog.show();
    }
    
    
    
}

/*
 * Renders the current picture as a grid of characters and writes it out as a JPEG, either to keep
 * or to hand to a share intent, while an interstitial ad loads alongside. The app-wide
 * MyApplication supplies the grid size, per-cell gray and colour values, the character set and the
 * display width. saveThread does the drawing and the file write off the main thread and reports
 * back through handler, whose callback runs on the main thread. canRunThread lets the buttons
 * start only one saveThread until the handler resets it. A share pass ends with the handler
 * calling share() again, which sends the intent with photoUri.
 */
package com.brivolix.wentu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.baidu.appx.BDInterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ShowWenTuActivity extends Activity implements View.OnClickListener{

    /**
     * Set by saveThread only on a share pass, then read by share() on the main thread and cleared
     * there once the intent starts, so each written file is shared once.
     */
    public Uri photoUri=null;
    private Handler handler;
    /**
     * Gate for starting saveThread: cleared when a thread starts and set again in every handler
     * branch, so save or share presses during a write are ignored.
     */
    public boolean canRunThread=true;
    /**
     * Last file written by saveThread; each run replaces it.
     */
    public File img;
    /**
     * Copied from MyApplication at the start of each draw; it needs at least 16 entries because
     * the gray buckets index 0 through 15.
     */
    public String[] texts;
    
    static final String SDK_APP_KEY = "YOUR_APP_KEY";
    static final String SDK_INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";     
    
    /**
     * The listener sets this back to null once the ad is hidden, clicked, opens another screen or
     * fails to load, so the activity does not show it again.
     */
    BDInterstitialAd interstitialAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showwentu);

        if (interstitialAd == null) {
            interstitialAd = new BDInterstitialAd(this, SDK_APP_KEY, SDK_INTERSTITIAL_AD_ID); 
            interstitialAd.setAdListener(new BDInterstitialAd.InterstitialAdListener() {
				
				@Override
				public void onAdvertisementViewWillStartNewIntent() {
					if (interstitialAd != null) {
	                    interstitialAd = null;
	                }
				}
				
				@Override
				public void onAdvertisementViewDidShow() {
					
				}
				
				@Override
				public void onAdvertisementViewDidHide() {
					 if (interstitialAd != null) {
		                    interstitialAd = null;
		                }
				}
				
				@Override
				public void onAdvertisementViewDidClick() {
					 if (interstitialAd != null) {
		                    interstitialAd = null;
		                }					
				}
				
				@Override
				public void onAdvertisementDataDidLoadSuccess() {
					// Shows the ad as soon as its data arrives, but only if the reference was not
					// dropped in the meantime and it still reports loaded.
					if (interstitialAd != null && interstitialAd.isLoaded()) {
	                    interstitialAd.showAd();
	                }
				}
				
				@Override
				public void onAdvertisementDataDidLoadFailure() {
		                if (interstitialAd != null) {
		                    interstitialAd = null;
		                }						
				}
			});
           
       	}
        // Starts fetching; the listener above shows the ad when the load succeeds.
        interstitialAd.loadAd();
        
        // Built on the main thread, so the toast and the share intent run there even though the
        // messages come from saveThread. arg1 is 1 for saved, 2 for ready to share and 0 for a
        // failed write.
        handler=new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if(msg.arg1==1){
                    Toast.makeText(ShowWenTuActivity.this,"已保存到/ZiTu目录下",Toast.LENGTH_LONG).show();
                    canRunThread=true;
                }else if(msg.arg1==2){
                    // share() runs while canRunThread is still false, so it skips starting another
                    // thread and goes straight to the intent using the photoUri the thread just
                    // set; the flag is reset only after that.
                    share();
                    canRunThread=true;
                }else{
                    canRunThread=true;
                }
                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // here because it is not overridden.
                return false;
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        MyApplication ma= (MyApplication) getApplicationContext();
        // Only warns; the activity stays open and the buttons still act on whatever data
        // MyApplication holds.
        if(!ma.isSetImg()){
            Toast.makeText(ShowWenTuActivity.this,"您未设置图片来源>_<",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Save starts a save-mode thread behind the canRunThread gate; share goes through share(),
     * which applies the same gate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.save:
                if(canRunThread){
                    new saveThread(this,true).start();
                    canRunThread=false;
                }
                break;
            case R.id.share:
               share();
                break;
        }
    }

    /**
     * Renders the character picture into an offscreen bitmap, writes it as a JPEG under savaPath
     * and reports the outcome to handler. isSave decides what a success means: a toast when true,
     * or publishing photoUri for sharing when false.
     */
    class saveThread extends Thread{
        private Context context;
        private final String savaPath="/sdcard/ZiTu";
        /**
         * Fixed when the thread object is built, so threads built in different milliseconds get
         * different names.
         */
        private final String savaName=System.currentTimeMillis()+".jpg";
        private boolean isSave;//save或者share

        public saveThread(Context context,boolean isSave){
            this.context=context;
            this.isSave=isSave;
        }

        @Override
        public void run() {
            super.run();
            //newBitmap
            MyApplication ma= (MyApplication) context.getApplicationContext();
            // The bitmap is as wide as the display and keeps the grid's aspect ratio through
            // integer division: a display width of 1080 and a 100 x 150 grid give 1080 x
            // (1080*150/100) = 1080 x 1620.
            Bitmap newBitmap = Bitmap.createBitmap(ma.getDisplayWidth(),ma.getDisplayWidth()*ma.getBitmapHeight()/ma.getBitmapWidth(), Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(newBitmap);
            //paint
            int color=ma.getColor();
            Paint p=new Paint();
            p.setAntiAlias(true);
            p.setColor(color);
            // Each cell is x pixels square and the font size equals it, one character per cell;
            // with 1080 and 100 columns x is 10.8, so column i starts at i*10.8 and endY is 8.64.
            float x=(float) ma.getDisplayWidth()/ma.getBitmapWidth();
            p.setTextSize(x);

            ShowWenTuActivity.this.texts = ma.getTexts();
            // baseline within a row; rows advance via canvas.translate
            float endY=x*0.8f;
            // Indexed [column][row], matching i running over the width and j over the height
            // below.
            int[][]grayColors=ma.getColors();
            canvas.drawColor(Color.WHITE);
            // Colour mode sets the paint per cell from getColors2; otherwise every character keeps
            // the single colour from getColor.
            if(ma.isColors()) {
                int[][]Colors=ma.getColors2();
                for (int j = 0; j < ma.getBitmapHeight(); j++) {
                    for (int i = 0; i < ma.getBitmapWidth(); i++) {
                        // Gray values fall into 45-wide buckets that pick from the end of texts:
                        // bucket k = gray/45 uses texts[15-k], anything below 45 takes texts[15]
                        // and anything at 675 or above takes texts[0]. Gray 100 lies in 90..134,
                        // so texts[13] is drawn.
                        if (grayColors[i][j] < 45) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[15], i * x, endY, p);
                        } else if (45 <= grayColors[i][j] && grayColors[i][j] < 90) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[14], i * x, endY, p);
                        } else if (90 <= grayColors[i][j] && grayColors[i][j] < 135) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[13], i * x, endY, p);
                        } else if (135 <= grayColors[i][j] && grayColors[i][j] < 180) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[12], i * x, endY, p);
                        } else if (180 <= grayColors[i][j] && grayColors[i][j] < 225) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[11], i * x, endY, p);
                        } else if (225 <= grayColors[i][j] && grayColors[i][j] < 270) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[10], i * x, endY, p);
                        } else if (270 <= grayColors[i][j] && grayColors[i][j] < 315) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[9], i * x, endY, p);
                        } else if (315 <= grayColors[i][j] && grayColors[i][j] < 360) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[8], i * x, endY, p);
                        } else if (360 <= grayColors[i][j] && grayColors[i][j] < 405) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[7], i * x, endY, p);
                        } else if (405 <= grayColors[i][j] && grayColors[i][j] < 450) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[6], i * x, endY, p);
                        } else if (450 <= grayColors[i][j] && grayColors[i][j] < 495) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[5], i * x, endY, p);
                        } else if (495 <= grayColors[i][j] && grayColors[i][j] < 540) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[4], i * x, endY, p);
                        } else if (540 <= grayColors[i][j] && grayColors[i][j] < 585) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[3], i * x, endY, p);
                        } else if (585 <= grayColors[i][j] && grayColors[i][j] < 630) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[2], i * x, endY, p);
                        } else if (630 <= grayColors[i][j] && grayColors[i][j] < 675) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[1], i * x, endY, p);
                        } else if (675 <= grayColors[i][j]) {
                            p.setColor(Colors[i][j]);
                            canvas.drawText(texts[0], i * x, endY, p);
                        }
                    }
                    // Moving the canvas down one cell per row keeps the same endY for every row,
                    // so row j lands at j*x + endY.
                    canvas.translate(0f,x);
                }
            }else{
                // Same bucket mapping as above, drawn in the paint's single colour.
                for (int j = 0; j < ma.getBitmapHeight(); j++) {
                    for (int i = 0; i < ma.getBitmapWidth(); i++) {
                        if (grayColors[i][j] < 45) {
                            canvas.drawText(texts[15], i * x, endY, p);
                        } else if (45 <= grayColors[i][j] && grayColors[i][j] < 90) {
                            canvas.drawText(texts[14], i * x, endY, p);
                        } else if (90 <= grayColors[i][j] && grayColors[i][j] < 135) {
                            canvas.drawText(texts[13], i * x, endY, p);
                        } else if (135 <= grayColors[i][j] && grayColors[i][j] < 180) {
                            canvas.drawText(texts[12], i * x, endY, p);
                        } else if (180 <= grayColors[i][j] && grayColors[i][j] < 225) {
                            canvas.drawText(texts[11], i * x, endY, p);
                        } else if (225 <= grayColors[i][j] && grayColors[i][j] < 270) {
                            canvas.drawText(texts[10], i * x, endY, p);
                        } else if (270 <= grayColors[i][j] && grayColors[i][j] < 315) {
                            canvas.drawText(texts[9], i * x, endY, p);
                        } else if (315 <= grayColors[i][j] && grayColors[i][j] < 360) {
                            canvas.drawText(texts[8], i * x, endY, p);
                        } else if (360 <= grayColors[i][j] && grayColors[i][j] < 405) {
                            canvas.drawText(texts[7], i * x, endY, p);
                        } else if (405 <= grayColors[i][j] && grayColors[i][j] < 450) {
                            canvas.drawText(texts[6], i * x, endY, p);
                        } else if (450 <= grayColors[i][j] && grayColors[i][j] < 495) {
                            canvas.drawText(texts[5], i * x, endY, p);
                        } else if (495 <= grayColors[i][j] && grayColors[i][j] < 540) {
                            canvas.drawText(texts[4], i * x, endY, p);
                        } else if (540 <= grayColors[i][j] && grayColors[i][j] < 585) {
                            canvas.drawText(texts[3], i * x, endY, p);
                        } else if (585 <= grayColors[i][j] && grayColors[i][j] < 630) {
                            canvas.drawText(texts[2], i * x, endY, p);
                        } else if (630 <= grayColors[i][j] && grayColors[i][j] < 675) {
                            canvas.drawText(texts[1], i * x, endY, p);
                        } else if (675 <= grayColors[i][j]) {
                            canvas.drawText(texts[0], i * x, endY, p);
                        }
                    }
                    canvas.translate(0f,x);
                }
            }
            //save
            File file=new File(savaPath);
            if(!file.exists()){
                // mkdir creates only the last directory level. If the folder is still missing, the
                // FileOutputStream below throws, and the IOException is caught and reported.
                file.mkdir();
            }
            // The random number is concatenated as text in front of savaName, not added to it: 42
            // and "123.jpg" give "42123.jpg".
            img = new File(savaPath+"/"+(new Random().nextInt(10000)+savaName));

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(img);
                // Quality is 100. A false return is reported to the handler as a failed write.
                if (newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				Message m=new Message();
				if(isSave){
						m.arg1=1;
				}else{
						// A file-scheme URI on the absolute path; share() passes it on as
						// EXTRA_STREAM.
						photoUri=Uri.parse("file://"+img.getAbsolutePath());
						m.arg1=2;
				}
				// Sent as soon as compress succeeds, before the stream is flushed and closed and
				// before the media store insert below.
				handler.sendMessage(m);
                }else{
                    handler.sendEmptyMessage(0);
                }
                fos.flush();
                fos.close();
                // Also adds the image to the system media store, titled with savaName; this runs
                // whether or not compress reported success.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), img.getAbsolutePath(), savaName, "FROM_ZYB");
            } catch (IOException e) {
                e.printStackTrace();
                // what and arg1 are both 0 here, so the handler's last branch only reopens the
                // gate.
                handler.sendEmptyMessage(0);
            }
        }
    }

	/**
	 * Called from the share button and again from the handler. On a button press with the gate
	 * open it starts a share-mode thread, and photoUri is normally still null then, so nothing is
	 * sent yet. When the handler calls it after the write, the gate is closed, so the thread step
	 * is skipped and the intent goes out.
	 */
	private void share(){
		if(canRunThread) {
			new saveThread(this,false).start();
			canRunThread=false;
		}

		if(photoUri!=null){
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
			shareIntent.setType("image/jpeg");
			startActivity(shareIntent);
			// Cleared so a later call does not send the same file again.
			photoUri=null;
		}
	
	}
}

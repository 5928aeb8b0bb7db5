/*
 * Shows the same character picture live on a SurfaceView, drawn from the data held in
 * MyApplication. The view registers itself as its holder's callback, and each time the surface is
 * created it starts a DrawThread that locks the canvas, paints every grid cell once and posts the
 * frame. Size changes and destruction are ignored, so the picture is not redrawn until the surface
 * is created again.
 */
package com.brivolix.wentu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WenTuView extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public Context context;

    public WenTuView(Context context) {
        this(context, null);
    }

    public WenTuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the holder callback is registered however the view is
     * inflated or built.
     */
    public WenTuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        holder=getHolder();
        holder.addCallback(this);
    }

    /**
     * defStyleRes is accepted for the four-argument signature but not passed on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WenTuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Drawing runs off the UI thread on the holder the system passes in, which is the one this
        // view registered with.
        new DrawThread(context,holder).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * One-shot painter: reads the grid size, gray levels, colours and characters from
     * MyApplication, fills the whole surface in a single locked frame and then exits.
     */
    class DrawThread extends  Thread{
        private SurfaceHolder holder;
        private Context context;
        public DrawThread(Context context,SurfaceHolder holder){
            this.context=context;
            this.holder=holder;
        }
        @Override
        public void run() {
            super.run();
            MyApplication ma= (MyApplication) context.getApplicationContext();
            int displayWidth=ma.getDisplayWidth();
            float x,endY;
            int bitmapHeight,bitmapWidth;
            int[][]grayColors;          //灰度值
            String[] texts;               //字的内容
            // Locked before drawing. Every branch below must end with unlockCanvasAndPost, or the
            // surface stays locked. It is null when the surface is already gone.
            Canvas canvas=holder.lockCanvas();
            if(canvas==null) return;
            bitmapHeight=ma.getBitmapHeight();
            bitmapWidth=ma.getBitmapWidth();
            // Cell size comes from the app's display width, not from the surface's own width: 1080
            // over 100 columns gives 10.8 px per character.
            x=(float)displayWidth/bitmapWidth;      //字的大小
            grayColors=ma.getColors();          //灰度值
            texts=ma.getTexts();               //字的内容
            Paint p=new Paint();
            p.setAntiAlias(true);
            p.setTextSize(x);
            int color=ma.getColor();
            p.setColor(color);
            // baseline within a row; rows advance via canvas.translate
            endY=x*0.8f;
            canvas.drawColor(Color.WHITE);
            // Colour mode takes each cell's paint colour from getColors2; the mono branch keeps
            // the colour set above for every character.
            if(ma.isColors()) {
                int[][]Colors=ma.getColors2();
                for (int j = 0; j < bitmapHeight; j++) {
                    for (int i = 0; i < bitmapWidth; i++) {
                        // Bucket k = gray/45 picks texts[15-k]; below 45 gives texts[15] and 675
                        // and up gives texts[0]. Gray 300 falls in 270..314 and draws texts[9].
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
                    // Shifting the canvas one cell down per row lets the baseline stay at endY;
                    // row 3 with x of 10.8 draws at 32.4 + 8.64.
                    canvas.translate(0f,x);
                }
                // Posts the finished frame and releases the lock taken above.
                holder.unlockCanvasAndPost(canvas);
            }else{//单色文图
                // Same bucket mapping, without per-cell colours.
                for (int j = 0; j < bitmapHeight; j++) {
                    for (int i = 0; i < bitmapWidth; i++) {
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
                // Posts the mono frame and releases the lock, matching the colour branch.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}

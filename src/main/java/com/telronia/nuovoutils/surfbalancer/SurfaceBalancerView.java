/*
 * Draws a three-part spirit-level display on a SurfaceView: a band across the middle third of the
 * screen with black side borders, three background dials at 1/5, 1/2 and 4/5 of the width, and a
 * bubble on each. The bubbles move by offsets that sensorValue derives from readings clamped to
 * -9..9. resume starts a thread whose run draws one frame with every offset at zero. sensorValue
 * draws on its caller's thread. Both paths draw through the same canvas and paint fields.
 */
package com.telronia.nuovoutils.surfbalancer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telronia.nuovoutils.R;

public class SurfaceBalancerView extends SurfaceView implements Runnable{
	
    Thread thread ;
    
    private  Bitmap bubble, bg_360,  bubble_90,  bubble_180,  bg_180,  bg_90,  sb_name; 
    private Canvas canvas;
    private Paint paint;
    private SurfaceHolder surfaceHolder;
    
    /**
     * Screen width and height from the constructor; every position is a fraction of these.
     */
    int x, y;
    
    public SurfaceBalancerView(Context context, int sx, int sy) {
        super(context);
        
        bubble = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sur_bal_360_bubble);
        bg_360 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.surf_bal_360_bg);
        bubble_90 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sur_bal_90_bubble);
        bubble_180 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sur_bal_180_bubble);
        bg_180 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.surf_bal_180_bg);
        bg_90 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.surf_bal_90_bg);
        sb_name = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sb_name);

        surfaceHolder = getHolder();
        paint = new Paint();
        x = sx;
        y = sy;
	}
    public void drawPointer(int r, int l){
    	
    }
        
	@Override
	public void run() {
		// Draws a single frame with centred bubbles. If the surface is not yet valid, nothing is
		// drawn.
		draw(0,0,0,0,0,0);
	}
	
    public void resume() {
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * The 360 bubble moves on both axes by c_x and c_y, the 180 bubble moves only horizontally by
     * a_x, and the 90 bubble moves only vertically by ar_y.
     */
    private void draw(int c_x, int c_y, int a_x, int a_y, int ar_x, int ar_y) {

        // lockCanvas cannot give a usable canvas before the surface exists, so the frame is
        // skipped until then.
        if (surfaceHolder.getSurface().isValid()) {
            canvas = surfaceHolder.lockCanvas();  //get the canvas
            canvas.drawColor(Color.WHITE);   //background color 
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            
            paint.setColor(Color.WHITE);
            paint.setColor(getResources().getColor(R.color.activityAppHrBG));
            paint.setStyle(Paint.Style.FILL);
            // On a 1080x1920 screen this fills 0,640 to 1080,1280, and each border below is 36 px
            // wide.
            canvas.drawRect(0,y/3,x,y*2/3, paint);
            
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0,y/3,x/30,y*2/3, paint); // Left border rectangle 
			canvas.drawRect(x-x/30,y/3,x,y*2/3, paint); // right border rectangle

			
			// Below: background images
			canvas.drawBitmap(bg_360,x/5-bg_360.getWidth()/2,y/3+bg_180.getHeight()/3, paint);
			// The 180 dial sits at the top of the band. The other two dials are placed a third of
			// its height lower.
			canvas.drawBitmap(bg_180,x/2-bg_180.getWidth()/2,y/3, paint);
			canvas.drawBitmap(sb_name,x/2-sb_name.getWidth()/2,y*57/100, paint);
			canvas.drawBitmap(bg_90,x*4/5-bg_90.getWidth()/2,y/3+bg_180.getHeight()/3, paint);

			// Bubbles, shifted by the given offsets
			canvas.drawBitmap(bubble,x/5-bubble.getWidth()/2+c_x,
					y/3+bg_180.getHeight()/3+bg_360.getHeight()/2-bubble.getHeight()/2+c_y, paint);
			
			canvas.drawBitmap(bubble_180,x/2-bubble_180.getWidth()/2+a_x, y/3, paint);
			
			canvas.drawBitmap(bubble_90,x*4/5-bubble_90.getWidth()/2,
					y/3+bg_180.getHeight()/3+bg_90.getHeight()/2-bubble_90.getHeight()/2+ar_y, paint);

            // Must follow every successful lockCanvas, or the surface stays locked and no frame is
            // shown.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
    
    
    /**
     * The parameters shadow the width and height fields, so the clamping changes only these
     * locals.
     */
    public void sensorValue(int x, int y) {   //let x and y are the back and forth sensor values....
    
    	if (x>9)
    		x=9;
    	if (y>9)
    		y=9;
    	if (x<-9)
    		x=-9;
    	if (y<-9)
    		y=-9;
    	
		// Integer division happens before the multiply. With bg_360 300 px wide: (300-100)/18 =
		// 11, and a reading of 9 gives c_x = -99. The negation moves the bubble against the sign
		// of the reading.
		int c_x = (bg_360.getWidth()-bg_360.getWidth()/3)/18*x*-1;
		int c_y = (bg_360.getHeight()-bg_360.getWidth()/3)/18*y*-1;
		int a_x = (bg_360.getWidth()-bg_360.getWidth()*2/5)/18*x*-1;
		int a_y = (bg_360.getWidth()-bg_360.getWidth()/5)/18*y*-1;
		int ar_x = (bg_360.getWidth()-bg_360.getWidth()/5)/18*x*-1;
		int ar_y = (bg_360.getWidth()-bg_360.getWidth()*2/5)/18*y*-1;


		/* Calling the draw function below to redraw the bitmaps */
		invalidate();
		draw(c_x, c_y, a_x, a_y, ar_x, ar_y);
		
	}


}

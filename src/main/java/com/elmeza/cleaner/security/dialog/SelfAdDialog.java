/*
 * Shows a short animated splash in a dialog and then hands off to an ad screen. onCreate inflates
 * the layout, builds a looping light animation, preloads the ad unit and starts two threads. One
 * thread posts MSG_SHOW at once, and the other schedules MSG_HIDE through the shared Timer 3000 ms
 * later. MessageHandler, created on the thread that runs onCreate, turns those messages into
 * fadeIn and fadeOut. The end of fadeOut dismisses the dialog, sends an analytics event and opens
 * the ad activity. setAdLayoutParams only takes effect if it is called before the dialog is first
 * shown, because onCreate reads layoutParams once.
 */
package com.elmeza.cleaner.security.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmeza.cleaner.security.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SelfAdDialog extends Dialog {

    private Context context;
    /**
     * When this is still null at onCreate, the layout is set with the default parameters for the
     * dialog content.
     */
    private ViewGroup.LayoutParams layoutParams = null;

    private LinearLayout animContainer;
    private ImageView lightView;
    /**
     * Created in onCreate and canceled in dismiss, so a hide task still waiting when the dialog is
     * dismissed early never fires.
     */
    private Timer timer;
    private MessageHandler adHandler;
    private Animation fadeInAnim, fadeOutAnim;
    /**
     * Looping frame animation that starts once the fade-in ends and stops at the start of the
     * fade-out.
     */
    private AnimationDrawable lightFrames;
    /**
     * Message codes handled by MessageHandler: 0 plays fadeIn and 1 plays fadeOut.
     */
    private final int MSG_SHOW=0, MSG_HIDE=1;
    private Tracker tracker;

    /**
     * Keep the context and the analytics tracker
     */
    public SelfAdDialog(Context context, int theme, Tracker tracker) {
        super(context, theme);
        this.context = context;
        this.tracker = tracker;
    }

    /**
     * Set window params
     */
    private void applyWindowStyle() {
        // Sets the enter and exit animation style and centers the window; any failure is only
        // logged.
        try {
            Window window = getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Launch MobVista shell activity for the ad unit
     */
    private void launchUnitActivity(){
        try {
            // The activity class is resolved by name at run time; if it cannot be found or
            // started, the exception is logged and nothing else happens.
            Class<?> cls = Class.forName("com.mobvista.msdk.shell.MVActivity");
            Intent intent = new Intent(context, cls);
            String unitId = "YOUR_MOBVISTA_UNIT_ID";
            intent.putExtra("unit_id", unitId);
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Building light anim
     * @return Anim drawbale
     */
    private AnimationDrawable buildLightAnimation() {
        // Frames run from 11 down to 1 and back up to 11, giving 22 frames of 100 ms each, so one
        // cycle lasts 2.2 s before it repeats.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        try {
            for(int i = 11; i >= 1; i --){
                String resName = "self_ad_light_" + i;
                // getIdentifier returns 0 when no drawable has that name; getDrawable then throws
                // a RuntimeException, and the inner catch logs it so only that frame is skipped.
                int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                try{
                    animationDrawable.addFrame(context.getResources().getDrawable(id), 100);
                }catch(RuntimeException e){
                    e.printStackTrace();
                }
            }
            for(int i = 1; i <= 11; i ++){
                String resName = "self_ad_light_" + i;
                int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                try{
                    animationDrawable.addFrame(context.getResources().getDrawable(id), 100);
                }catch(RuntimeException e){
                    e.printStackTrace();
                }
            }
            // Not one-shot, so the light keeps cycling until fadeOut stops it.
            animationDrawable.setOneShot(false);
            return animationDrawable;
        }catch(Exception e){
            e.printStackTrace();
            dismiss();
        }
        return animationDrawable;
    }

    /**
     * Play animation of in
     */
    private void fadeIn() {
       try{
            animContainer.setVisibility(View.VISIBLE);
            // Fill-after keeps the container in the animation's end state instead of snapping back
            // when the animation finishes.
            fadeInAnim.setFillAfter(true);
            fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try{
                        // The light frames start only after the container has fully faded in.
                        lightView.setImageDrawable(lightFrames);
                        lightView.setVisibility(View.VISIBLE);
                        lightFrames.start();
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animContainer.startAnimation(fadeInAnim);
       }catch(Exception e){
            e.printStackTrace();
            dismiss();
       }

    }

    /**
     * Play animation of out
     */
    private void fadeOut() {
       try{
            // The light is hidden and stopped before the container fades out, so only the
            // container takes part in the exit animation.
            lightView.setVisibility(View.GONE);
            lightFrames.stop();
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animContainer.setVisibility(View.GONE);
                    // The dialog closes first, which also cancels the timer; then the analytics
                    // hit is sent and the ad activity is opened from the stored context.
                    SelfAdDialog.this.dismiss();
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Share").setAction("share_info").setLabel("show").build());
                    launchUnitActivity();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animContainer.startAnimation(fadeOutAnim);
       }catch (Exception e){
            e.printStackTrace();
            dismiss();
       }

    }

    /**
     * Preload MobVista For speeding up loading
     */
    public void preloadAd(){
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadParams = new HashMap<String, Object>();
        // Uses the same unit id that launchUnitActivity passes to the ad activity.
        preloadParams.put("layout_type", 3);
        preloadParams.put("unit_id", "YOUR_MOBVISTA_UNIT_ID");
        sdk.preload(preloadParams);
    }

    /**
     * Set ad layout params
     */
    public void setAdLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        // Window style is applied only through this method, so a dialog that never receives layout
        // parameters keeps its theme's window animation and gravity.
        applyWindowStyle();
    }

    /**
     * Cancel the timer before dismissing
     */
    @Override
    public void dismiss (){
        // timer is assigned in onCreate, so it may still be null if the dialog was not created.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (layoutParams != null) {
            // With explicit parameters, the layout is inflated without a parent and attached with
            // them; otherwise the resource id form is used.
            setContentView(LayoutInflater.from(context).inflate(R.layout.self_ad_anim, null), layoutParams);
        } else {
            setContentView(R.layout.self_ad_anim);
        }

        animContainer = (LinearLayout) findViewById(R.id.self_ad_anim_ll);
        lightView = (ImageView) findViewById(R.id.self_ad_anim_light);

        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.self_ad_in);
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.self_ad_out);

        lightFrames = buildLightAnimation();

        preloadAd();

        adHandler = new MessageHandler();
        timer = new Timer();
        // The container starts hidden; fadeIn makes it visible.
        animContainer.setVisibility(View.GONE);

        // hideTask posts the show message and showTask schedules the hide message; the threads
        // only post or schedule, and all view work happens in MessageHandler.
        new Thread(hideTask).start();
        new Thread(showTask).start();

    }

    /**
     * Message handler, to receive and handle message. Trigger anim of ad
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose looper MessageHandler was bound to when onCreate created
            // it, so the fades touch views from that thread.
            switch (msg.what) {
            case MSG_SHOW:
                //Show ad
                fadeIn();
                break;

            case MSG_HIDE:
                //hide ad
                fadeOut();
                break;
            }

        }

    }

    /**
     * Sends the hide message to the message handler after 3000ms
     */
    Runnable showTask = new Runnable(){
        public void run() {
            //Show ad for 3s
            timer.schedule(new TimerTask(){
                public void run() {
                    Message message = Message.obtain();
                    message.what = MSG_HIDE;
                    adHandler.sendMessage(message);
                }
            }, 3000);
        }
    };

    /**
     * Sends the show message to the message handler right away
     */
    Runnable hideTask = new Runnable(){
        public void run() {
            // Message.obtain takes a message from the shared pool; this one is sent with no delay,
            // so the fade-in starts as soon as the handler runs.
            Message message = Message.obtain();
            message.what = MSG_SHOW;
            adHandler.sendMessage(message);
        }
    };

}

/*
 * Plays a six-second exit effect on a TextView. It fades the view, spins it once around the X
 * axis, stretches it vertically and slides it up 500 pixels, all at the same time. When the set
 * ends it hides the view and finishes the given Activity, if there is one.
 */
package com.landevel.zhixin.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class MyAnimation {
    public static void shakeAnim(final TextView mTextView, final Activity mActivity){
        //动画集合，同时播放下面添加的动画
        AnimatorSet set = new AnimatorSet();

        //透明度 先变为不透明，最后完全变为透明
        ObjectAnimator oa = ObjectAnimator.ofFloat(mTextView,"alpha", 0.80f,1.0f,1.0f,1.5f,0.80f,0.0f);

        //旋转 绕X轴旋转一周
        ObjectAnimator or = ObjectAnimator.ofFloat(mTextView,"rotationX",0,0,0,360f,0,0);

        //尺寸动画 控制 Y 轴的缩放比例
        ObjectAnimator os = ObjectAnimator.ofFloat(mTextView,"scaleY", 0.80f,0.9f,1.1f,1.3f,1.7f,2.0f,0.80f);

        //视图向上移动动画
        ObjectAnimator ot = ObjectAnimator.ofFloat(mTextView,"translationY",0,-100.0f,-200.0f,-250.0f,-300.0f,-400.0f,-500.0f);

        //定义一个动画set，播放的时候播放这个set，播放动画的时间是我们设置的值
        set.setDuration(6000);
        set.setTarget(mTextView);
        // The set's 6000 ms duration is passed down to every child, so each child's values are
        // spread evenly across the six seconds. For example, translationY has seven values, which
        // gives six 1000 ms steps: -100 at 1 s, -300 at 4 s and -500 at 6 s.
        set.playTogether(oa,or,os,ot);


        // The listener is added after start(). The end callback still reaches it, because it only
        // fires once the six seconds have run out on later frames.
        set.start();

        //当动画执行结束，将该TextView隐藏并关闭Activity
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // GONE also frees the view's layout space, unlike INVISIBLE.
                mTextView.setVisibility(View.GONE);
                // A null Activity is allowed; then only the view is hidden.
                if (null != mActivity)
                {
                    mActivity.finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }
        });
    }
}

/*
 * A large icon and circle grow in, the circle's background fades, and the view then collapses from
 * its laid-out height to a fixed short height, swapping its title and description for a second
 * row. startAnimationDelayed posts a task that builds the AnimatorSet once and starts it; the
 * set's start callback snapshots the sizes and positions that the collapse animator reads on every
 * frame. The description and the single-animator flag must be in place before the set is first
 * built, as both decide its shape. Detaching cancels and discards the set, so a reattached view
 * builds a new one.
 */
package com.zalvilor.android.browser.boost.complete.head;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.browser.R;

public class HeadAnimView extends RelativeLayout {

    private static final String TAG = "HeadAnimView";

    /**
     * Filled in prepareLayoutBeforeAnimation when the set starts, so they hold real measured
     * sizes; the collapse animator interpolates between the first two.
     */
    private float viewHeight = 0;
    private float collapsedHeight = 0;
    private float iconSize = 0;

    public TextView titleView;
    public TextView descriptionView;

    /**
     * Second copies of title and description, filled from the first pair and shown with
     * staticLayout once the collapse begins.
     */
    private TextView titleView2;
    private TextView descriptionView2;

    public ImageView  iconView;
    public ImageView  smallIconView;

    private View circularView;

    private RelativeLayout staticLayout;
    public View descriptionLayout;

    private AnimatorSet animatorSet;

    private Context context;

    private float marginTopStart = 0;

    private float marginTopEnd = 0;

    /**
     * Positions captured before layout params are replaced, then reapplied as translations so the
     * views stay where the layout placed them.
     */
    private PointF iconPosition = new PointF();
    private PointF descriptionPosition = new PointF();
    private int imageResourceId;
    private int smallImageResourceId;
    private boolean singleAnimator;
    private int hasOneItem;
    /**
     * Half of the space left over when the title, or the whole description block, sits inside the
     * collapsed height.
     */
    public Float verticalOffset = 0.0f;
    /**
     * Half the difference between dp60 and dp80; if those resolve to 180 px and 240 px, this is
     * -30.
     */
    private float offset = 0.0f;

    public HeadAnimView(Context context) {
        super(context);
        init();
    }

    public HeadAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor funnels here so the child views exist before any setter runs.
     */
    private void init() {
        context = getContext();
        initViews();
    }

    public void setSingalAnimator(boolean singleAnimator) {
        this.singleAnimator = singleAnimator;
    }

    private void initViews() {
        // Dimensions are already in pixels, so sizes are applied with COMPLEX_UNIT_PX to avoid
        // converting them a second time.
        final int titleSize = getResources().getDimensionPixelSize(R.dimen.sp18);
        context = getContext();
        // Inflating with this as root attaches the layout's children directly to this view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.result_lay_clean_complete_head, this);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        final int descriptionSize = getResources().getDimensionPixelSize(R.dimen.sp12);
        descriptionView = (TextView) contentView.findViewById(R.id.tv_des);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionSize);
        iconView = (ImageView) contentView.findViewById(R.id.imageView);
        descriptionLayout = contentView.findViewById(R.id.lay_des);
        circularView = contentView.findViewById(R.id.circularView);

        smallIconView = (ImageView) contentView.findViewById(R.id.img_small);
        titleView2 = (TextView) contentView.findViewById(R.id.tv_title2);
        descriptionView2 = (TextView) contentView.findViewById(R.id.tv_des2);
        descriptionView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionSize);

        staticLayout = (RelativeLayout) contentView.findViewById(R.id.rl_static);
        // The static row stays hidden until the collapse animator starts.
        staticLayout.setVisibility(GONE);
    }

    private void createAnimatorSet() {
        ValueAnimator collapseAnimator = createCollapseAnimator();

        animatorSet = new AnimatorSet();

        // Single mode plays only the collapse; otherwise the timeline from set start is icon scale
        // 0 to 1500 ms, circle scale 300 to 1300 ms, circle fade 1500 to 1800 ms, collapse 1800 to
        // 2300 ms.
        if (singleAnimator) {
            if ((spannableDescription != null && spannableDescription.length() != 0) || (description != null  && description.length() != 0 )) {

            } else {
                // With neither description form holding text, the description view is hidden
                // before the collapse copies its visibility to the second row.
                descriptionView.setVisibility(View.GONE);
            }

            animatorSet.play(collapseAnimator);
        } else {

            ValueAnimator alphaAnimator = createAlphaAnimator();
            ValueAnimator iconScaleAnimator = createIconScaleAnimator();
            ValueAnimator circularScaleAnimator = createCircularScaleAnimator();

            animatorSet.play(iconScaleAnimator);
            animatorSet.play(circularScaleAnimator).after(300);
            animatorSet.play(alphaAnimator).after(1500);
            animatorSet.play(collapseAnimator).after(1800);
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Sizes are measured here rather than at build time so the view has been laid out.
                prepareLayoutBeforeAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (antivirusListener != null) {
                    antivirusListener.onResultAnimationEnd();
                }
                if (animatorSetEndListener != null) {
                    animatorSetEndListener.onAnimatorSetEnd();
                }
            }

            // Only the antivirus listener hears a cancel; since cancel also ends the set, both
            // listeners are still called through onAnimationEnd right after.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (antivirusListener != null) {
                    antivirusListener.onResultAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    private void prepareLayoutBeforeAnimation() {
        // Measured height before collapse; the collapse starts from this value and ends at
        // collapsedHeight.
        viewHeight = getHeight();
        collapsedHeight = getResources().getDimension(R.dimen.dp60);

        // icon
        iconSize = iconView.getHeight();
        iconPosition.set(iconView.getX(), iconView.getY());

        float deltaHeight = collapsedHeight - getResources().getDimension(R.dimen.dp80);
        offset = deltaHeight / 2;

        descriptionPosition.set(descriptionLayout.getX(), descriptionLayout.getY());
        // Whitespace-only descriptions count as empty: the description view is hidden and
        // centering uses the title's height, e.g. collapsed 180 px with a 60 px title gives 60.
        if (descriptionView.getText().toString().trim().length() == 0) {
            descriptionView.setVisibility(View.GONE);
            verticalOffset = (collapsedHeight - titleView.getHeight()) / 2f;
        } else {
            verticalOffset = (collapsedHeight - descriptionLayout.getHeight()) / 2f;
        }

        // New params drop the positioning rules from the layout file; translating to the captured
        // x and y keeps the block in place.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        descriptionLayout.setLayoutParams(layoutParams);
        descriptionLayout.setTranslationX(descriptionPosition.x);
        descriptionLayout.setTranslationY(descriptionPosition.y);

        // Icon and circle get square params of the measured icon size and start at zero scale, so
        // their scale animators grow them from nothing at the same spot.
        layoutParams = new RelativeLayout.LayoutParams((int) iconSize, (int) iconSize);
        iconView.setLayoutParams(layoutParams);
        iconView.setTranslationX(iconPosition.x);
        iconView.setTranslationY(iconPosition.y);
        iconView.setScaleY(0.0f);
        iconView.setScaleX(0.0f);
        iconView.setVisibility(View.VISIBLE);
         circularView.setLayoutParams(layoutParams);
        circularView.setTranslationX(iconPosition.x);
        circularView.setTranslationY(iconPosition.y);
        circularView.setScaleY(0.0f);
        circularView.setScaleX(0.0f);
        circularView.setVisibility(View.VISIBLE);
        marginTopStart = getResources().getDimensionPixelSize(R.dimen.result_antivirus_head_item_des_margintop_start);
        marginTopEnd = getResources().getDimensionPixelSize(R.dimen.result_antivirus_head_item_des_margintop_end);
    }

    private ValueAnimator createAlphaAnimator() {
        ValueAnimator  valueAnimator = ValueAnimator.ofFloat(1f, 0.0f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Value 1 to 0 maps to alpha 255 to 0, e.g. 0.5 gives 127 after truncation.
                int alpha = (int) (fraction * 1.0f * 255f);
                Drawable drawable = circularView.getBackground();
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                    // setBackground exists only from API 16, so older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT <= 15) {
                        circularView.setBackgroundDrawable(drawable);
                    } else {
                        circularView.setBackground(drawable);
                    }
                }
            }
        });
        return valueAnimator;
    }

    private AntivirusResultAnimatorListener antivirusListener;

    private AnimatorSetEnd animatorSetEndListener;

    public void setOnAnimatorSetEndListener(AnimatorSetEnd listener) {
        this.animatorSetEndListener = listener;
    }

    private ValueAnimator createIconScaleAnimator() {
        // Grows the icon from zero to full size over 1500 ms, matching the zero scale set in
        // prepareLayoutBeforeAnimation.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float fraction = (float) animation.getAnimatedValue();
                iconView.setScaleX(fraction);
                iconView.setScaleY(fraction);
            }

        });
        valueAnimator.setDuration(1500);
        return valueAnimator;
    }

    private ValueAnimator createCircularScaleAnimator() {
        // Same growth for the circle, over 1000 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                circularView.setScaleX(fraction);
                circularView.setScaleY(fraction);

            }

        });
        valueAnimator.setDuration(1000);
        return valueAnimator;
    }

    private ValueAnimator createCollapseAnimator() {
        // Runs from 1 to 0 so the height moves from viewHeight down to collapsedHeight.
        ValueAnimator  valueAnimator = ValueAnimator.ofFloat(1f, 0.0f);

        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        valueAnimator.setDuration(500);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the first frame the animated views are hidden and their text and description
                // visibility are copied to the second title and description, with the static row
                // shown instead.
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);

                titleView2.setText(titleView.getText());
                descriptionView2.setText(descriptionView.getText());
                descriptionView2.setVisibility(descriptionView.getVisibility());

                descriptionView.setVisibility(View.GONE);
                circularView.setVisibility(View.GONE);

                staticLayout.setVisibility(View.VISIBLE);

                // A small icon is applied only for a positive id, so the default 0 leaves the
                // view's image unchanged.
                if (smallIconView != null && smallImageResourceId > 0) {
                    smallIconView.setImageResource(smallImageResourceId);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // E.g. viewHeight 600 and collapsedHeight 180 at value 0.5 give 600 - 0.5 * 420 =
                // 390 px.
                int height = (int) interpolate(viewHeight, collapsedHeight, fraction);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Needs layout params already set on this view, as the header holder does; setting
                // them again requests a new layout with the new height.
                layoutParams.height = height;
                HeadAnimView.this.setLayoutParams(layoutParams);

            }

            /**
             * Linear interpolation: returns b for fraction 0 and a for fraction 1.
             *
             * @param fraction [0,1]
             */
            private float interpolate(float a, float b, float fraction) {
                return a - (1f - fraction) * (a - b);
            }
        });
        return valueAnimator;
    }

    public void startAnimationDelayed(long delayTime) {

        // Posted on this view's handler; the set is built only on the first run, so later calls
        // restart the same set, and after a detach a fresh one is built.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animatorSet == null) {
                    createAnimatorSet();
                }
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }
        }, delayTime);
    }

    public void setAntivirusResultAnimatorListener(AntivirusResultAnimatorListener listener) {
        this.antivirusListener = listener;
    }


    public interface AntivirusResultAnimatorListener {
        void onResultAnimationEnd();
        void onResultAnimationCancel();
    }

    public interface AnimatorSetEnd {
        void onAnimatorSetEnd();
    }

    private CharSequence title = "";

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            // Both title views are kept in sync so the second row shows the latest text even after
            // the collapse.
            titleView.setText(this.title);
        }
        if (titleView2 != null) {
            titleView2.setText(this.title);
        }
    }

    private CharSequence description = "";

    public void setDescription(CharSequence des) {
        this.description = des;
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
        if (descriptionView2 != null) {
            // Null or empty text hides the second description and non-empty text shows it.
            if (description == null || description.length() == 0) {
                descriptionView2.setVisibility(GONE);
            } else {
                descriptionView2.setVisibility(VISIBLE);
            }
            descriptionView2.setText(this.description);
        }
    }

    private SpannableStringBuilder spannableDescription = null;
    /**
     * Overload picked when the argument's static type is SpannableStringBuilder; it fills
     * spannableDescription, not description, and createAnimatorSet checks both.
     */
    public void setDescription(SpannableStringBuilder des) {
        this.spannableDescription = des;
        if (descriptionView != null) {
            descriptionView.setText(des);
        }
        if (descriptionView2 != null) {
            if (des == null || des.length() == 0) {
                descriptionView2.setVisibility(GONE);
            } else {
                descriptionView2.setVisibility(VISIBLE);
            }
            descriptionView2.setText(des);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setImageResourceId(@DrawableRes int imageResourceId) {
        this.imageResourceId = imageResourceId;
        if (iconView != null) {
            // Integer.valueOf makes Glide treat the value as a drawable resource id.
            Glide.with(context)
                    .load(Integer.valueOf(imageResourceId))
                    .into(iconView);
        }
    }

    public void setSmallImageResourceId(@DrawableRes int imageResourceId) {
        // Only stored; the collapse animator applies it when it starts.
        this.smallImageResourceId = imageResourceId;
    }

    public void setIsHasOneItem(int hasOneItem) {
        this.hasOneItem = hasOneItem;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If the set is running, cancel fires its cancel and end callbacks before the set is
        // dropped; nulling it makes the next start build a new set.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        // The antivirus listener is dropped but the set-end listener stays registered.
        if (antivirusListener != null) {
            antivirusListener = null;
        }
    }
}

/*
 * A three-column slot machine widget: each column is a RecyclerView over its own shuffled copy of
 * the slot images. A StateCtrl switches between IdleState and RunningState, and the view's start
 * calls are delegated to whichever is current. Idle turns a start into a move to Running, carrying
 * the data and hit images as a pair. Running computes a target position per column, scrolls all
 * columns after a delay, and once the last column stops it returns to Idle and reports completion.
 * Listener receives onStartRunning, onIdle and onCompleted in that flow.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.annotation.StringDef;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.db.earn.Slot;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DataUtil;
import flow.frame.util.StateCtrl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 老虎机的View控件
 */
public class SlotMachineView extends LinearLayout {
    private static final String TAG = "SlotMachine";
    private static final int SLOT_COLS = 3; // 老虎机列数
    private static final Listener EMPTY_LISTENER = new Listener() {
        @Override
        public void onStartRunning() {

        }

        @Override
        public void onCompleted(Object data) {

        }

        @Override
        public void onIdle() {

        }
    };
    /**
     * Both arrays are sized by SLOT_COLS, and the loops run over their lengths, so the layout must
     * supply exactly three lists.
     */
    private RecyclerView[] mScrolls = new RecyclerView[SLOT_COLS];
    private AutoScrollAdapter[] mAdapter = new AutoScrollAdapter[SLOT_COLS];
    @NonNull
    Listener mListener = EMPTY_LISTENER;
    private final StateCtrl<AbsState> mCtrl;
    private static final long SLOT_SCROLL_TIME = 800L; // 开始滚动前的延迟时间
    private boolean mIsFirstRun = true;

    public SlotMachineView(Context context) {
        this(context, null);
    }

    public SlotMachineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlotMachineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The factory builds RunningState for that class and IdleState for any other class. It
        // binds each state to this view before returning it, so mTarget is set before onStart
        // runs.
        mCtrl = new StateCtrl<>(new StateCtrl.Factory<AbsState>() {
            @Override
            public AbsState make(Class<? extends AbsState> clazz) {
                AbsState state;
                if (clazz == RunningState.class) {
                    state = new RunningState();
                } else {
                    state = new IdleState();
                }
                state.setup(SlotMachineView.this);
                return state;
            }
        });

        View v = inflate(getContext(), R.layout.layout_slot_machine, null);
        mScrolls[0] = (RecyclerView) v.findViewById(R.id.rv_scroll1);
        mScrolls[1] = (RecyclerView) v.findViewById(R.id.rv_scroll2);
        mScrolls[2] = (RecyclerView) v.findViewById(R.id.rv_scroll3);
        initRecycleView();
        addView(v);
        // Entering Idle calls onIdle, which at construction goes to the empty listener.
        mCtrl.start(IdleState.class, null);
    }

    final AbsState getCurrent() {
        return mCtrl.getCurrent();
    }

    /**
     * 初始化老虎机的三个显示列表
     */
    private void initRecycleView() {
        // 初始化三个recycleView的布局管理器
        for (int i = 0; i < mScrolls.length; i++) {
            ScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger = new ScrollSpeedLinearLayoutManger(getContext());
            scrollSpeedLinearLayoutManger.setSpeedSlow();
            mScrolls[i].setLayoutManager(scrollSpeedLinearLayoutManger);
        }
        // 初始化三个recycleView的图集
        // 随机生成初始的老虎机图集
        for (int j = 0; j < mAdapter.length; j++) {
            // Each column gets its own shuffled copy, so the same image sits at different indexes
            // per column. hitIndex is therefore looked up per column.
            List<Integer> imageList = new ArrayList<>();
            for (int i = 0; i < Slot.SLOT_IMGS.length; i++) {
                imageList.add(Slot.SLOT_IMGS[i]);
            }
            Collections.shuffle(imageList);
            mAdapter[j] = new AutoScrollAdapter(getContext(), imageList);
            mScrolls[j].setAdapter(mAdapter[j]);
        }
    }

    public boolean isRunning() {
        return getCurrent().getMark().equals(StateMark.RUNNING);
    }

    public void setListener(@NonNull Listener listener) {
        mListener = listener;
    }

    public void start(RaffleResp raffleResp) {
        // The hit images come from the first award's picked slot. The response itself is the data
        // returned in onCompleted.
        start(raffleResp, raffleResp.getFirstAward().pickSlot().getHitImgs());
    }

    public void start(Object data, @Size(SLOT_COLS) int[] hitImgs) {
        getCurrent().start(data, hitImgs);
    }

    public static class RunningState extends AbsState {

        /**
         * Holds the hit index of the previous run per column; the next run measures its extra
         * distance from it.
         */
        private int mLastSmoothPosition[] = new int[SLOT_COLS]; // 上一次滚动时的位置
        int mSmoothedPosition[] = new int[SLOT_COLS]; // 平滑位置
        private int mSmoothMust[] = new int[SLOT_COLS]; // 某列平滑过程中必须滚动的格数

        public RunningState() {
            super(StateMark.RUNNING);
        }

        @Override
        public void onStart(@Nullable Object data) {
            super.onStart(data);
            // The pair created by IdleState.start: first is the caller's data, second is the
            // hit-image array.
            final Pair pair = (Pair) data;
            mTarget.mListener.onStartRunning();
            int[] hitImgs = (int[]) pair.second;

            int hitIndex;
            // 计算图片出现的位置
            for (int col = 0; col < hitImgs.length; col++) {
                hitIndex = DataUtil.indexOf(mTarget.mAdapter[col].getSlots().toArray(), Integer.valueOf(hitImgs[col]));
                LogUtils.i(mTag, "slot machine hitDrawable value:" + hitIndex);
                if (mTarget.mIsFirstRun) {
                    // 第一次启动动画，无需进行多余判断
                    mSmoothedPosition[col] = Slot.SLOT_IMGS.length * 7 + hitIndex - 1 + Slot.SLOT_IMGS.length * 3 * col;
                } else {
                    // 第2、3第4第5.。。次启动动画，需做些判断处理
                    // 跳转必须滑动的间隔差值
                    mSmoothMust[col] = hitIndex - mLastSmoothPosition[col] >= 0 ?
                            hitIndex - mLastSmoothPosition[col] : hitIndex - mLastSmoothPosition[col] + Slot.SLOT_IMGS.length;
                    // 总平滑的间隔 = 已平滑的间隔+滑动7圈+平滑必须滑动部分+按列递增的额外圈数
                    mSmoothedPosition[col] = mSmoothedPosition[col] + Slot.SLOT_IMGS.length * 7 + mSmoothMust[col] + Slot.SLOT_IMGS.length * 3 * col;
                }
                mLastSmoothPosition[col] = hitIndex;
            }

            // 动画完成后监听事件
            final RecyclerView[] rvScrolls = mTarget.mScrolls;
            // Clearing first keeps a listener left from an earlier run from firing again.
            // Completion is taken from the last column, which gets the largest target.
            rvScrolls[rvScrolls.length - 1].clearOnScrollListeners();
            rvScrolls[rvScrolls.length - 1].addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:// 完全停止
                            // This listener goes first, then back to idle before onCompleted, so
                            // the listener sees isRunning false and may start again. onIdle is
                            // called before onCompleted.
                            rvScrolls[rvScrolls.length - 1].clearOnScrollListeners();
                            mTarget.getCurrent().moveTo(StateMark.IDLE);
                            mTarget.mListener.onCompleted(pair.first);
                            break;
                        default:
                            break;
                    }
                }
            });

            // 滚动
            rvScrolls[0].postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int col = 0; col < rvScrolls.length; col++) {
                        rvScrolls[col].smoothScrollToPosition(mSmoothedPosition[col]);
                    }
                }
            }, SLOT_SCROLL_TIME);
            // Set as soon as onStart runs, before the delayed scroll actually happens.
            mTarget.mIsFirstRun = false;
        }
    }

    public static class IdleState extends AbsState {

        public IdleState() {
            super(StateMark.IDLE);
        }

        @Override
        public void onStart(@Nullable Object data) {
            super.onStart(data);
            mTarget.mListener.onIdle();
        }

        @Override
        void start(Object data, int[] hitImgs) {
            super.start(data, hitImgs);
            // The data and hit images travel to RunningState.onStart as one Pair.
            moveTo(StateMark.RUNNING, Pair.create(data, hitImgs));
        }
    }

    @StringDef({StateMark.IDLE, StateMark.RUNNING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateMark {
        String IDLE = "idle";
        String RUNNING = "running";
    }

    public static class AbsState extends StateCtrl.State {

        final String mStateMark;
        protected final String mTag;
        SlotMachineView mTarget;

        String getMark() {
            return mStateMark;
        }

        public AbsState(@StateMark String mark) {
            mTag = TAG + "_" + mark;
            mStateMark = mark;
        }

        /**
         * Any mark other than the two constants throws IllegalStateException.
         */
        Class<? extends AbsState> map(String mark) {
            switch (mark) {
                case StateMark.IDLE:
                    return IdleState.class;
                case StateMark.RUNNING:
                    return RunningState.class;
            }
            throw new IllegalStateException();
        }

        void moveTo(String mark) {
            moveTo(mark, null);
        }

        void moveTo(String mark, @Nullable Object data) {
            mTarget.mCtrl.moveTo(map(mark), data);
        }

        @Override
        public void onStart(@Nullable Object data) {
            super.onStart(data);
            LogUtils.d(mTag, "onStart: 进入状态：" + mStateMark);
        }

        @Override
        public void onStop() {
            super.onStop();
            LogUtils.d(mTag, "onStop: 停止状态：" + mStateMark);
        }

        void setup(SlotMachineView target) {
            mTarget = target;
        }

        /**
         * No-op by default, so RunningState, which does not override it, ignores start calls made
         * while running.
         */
        void start(Object data, int[] hitImgs) {

        }

    }

    public interface Listener {

        void onStartRunning();

        void onCompleted(Object data);

        void onIdle();
    }
}

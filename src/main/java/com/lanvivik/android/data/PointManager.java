/*
 * Requests points data: the list of point types, and the entries of one type named by a slug. Each
 * call is enqueued, and its outcome goes to a ServiceCallback with its own result event class.
 */
package com.lanvivik.android.data;

import com.lanvivik.android.events.pointservice.PointsTypeListResultEvent;
import com.lanvivik.android.events.pointservice.PointsTypesResultEvent;
import com.lanvivik.android.models.bizz.PointTypes;
import com.lanvivik.android.models.bizz.Points;
import com.lanvivik.android.services.PointService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;

import retrofit.Call;

public class PointManager extends DataManager {
    private static PointManager instance = null;

    /**
     * Package-private rather than private, so other classes in this package can reach it. It is
     * set once, in the constructor.
     */
    PointService pointService;


    private PointManager() {
        super();
        //初始化模块接口服务
        pointService = ServiceGenerator.createService(PointService.class);
    }

    public static synchronized PointManager getInstance() {
        if (instance == null) {
            instance = new PointManager();
        }
        return instance;
    }

    /**
     *  获取具体积分规则
     */
    public void getPointsDetail() {
        Call<PointTypes> call = pointService.pointsTypes();
        call.enqueue(new ServiceCallback<>(PointsTypesResultEvent.class));
    }

    /**
     *  获取积分列表
     */
    public void getPointDetail(String slug) {
        // The slug picks the point type whose entries are listed. Results arrive as
        // PointsTypeListResultEvent, which is a different event from the one getPointsDetail uses.
        Call<Points> call = pointService.pointsTypeList(slug);
        call.enqueue(new ServiceCallback<>(PointsTypeListResultEvent.class));
    }
}

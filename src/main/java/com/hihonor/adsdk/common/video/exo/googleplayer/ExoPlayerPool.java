/*
 * Keeps a process-wide pool of GoogleExoPlayer instances so players are reused instead of built
 * for each ad. Each tracked player sits in one of three lists: idle, occupied (handed out by
 * getPlayer) or recycled (taken from idle by obtainIdlePlayer and later reclaimed by request id).
 * getPlayer tries a recycled match, then an idle player, and only then creates one. release
 * returns occupied players to idle and truly frees players the pool never tracked. All list
 * changes happen under the instance lock.
 */
package com.hihonor.adsdk.common.video.exo.googleplayer;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.adsdk.common.AdSdk;
import com.hihonor.adsdk.common.config.ConfigItem2;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.Iterator;
import java.util.LinkedList;

public class ExoPlayerPool {
    private static final String TAG = "ExoPlayerPool";

    private Context context;

    /**
     * Cap on players counted by createdCount, read once from the ad config when the singleton is
     * built.
     */
    private int maxPoolSize = ConfigItem2.AdConfig.getInstance().poolSize;

    /**
     * Nothing here decrements it, so the cap limits the total number of tracked creations.
     */
    private int createdCount = 0; //已创建的计数

    private LinkedList<GoogleExoPlayer> recycledPlayers = new LinkedList<>(); //先回收的列表

    private LinkedList<GoogleExoPlayer> occupiedPlayers = new LinkedList<>(); //在用的列表

    private LinkedList<GoogleExoPlayer> idlePlayers = new LinkedList<>(); //空闲的列表

    /**
     * An empty id skips the recycled search because findRecycled calls str.equals and needs a
     * non-null id. A null result makes getPlayer create a player.
     */
    private GoogleExoPlayer pickPlayer(String id) {
        GoogleExoPlayer player;
        if (TextUtils.isEmpty(id)) {
            player = this.idlePlayers.poll();
        } else {
            player = findRecycled(id);
            if (player == null) {
                player = this.idlePlayers.poll();
            }
        }
        return player;
    }


    /**
     * 获取空闲播放器
     *
     *  requestId 获取播放器设置的requestId
     *  context 创建播放器使用的上下文
     */
    public synchronized GoogleExoPlayer getPlayer(String requestId, Context context) {
        // Only the first call stores a context, and the argument must be non-null while none is
        // stored.
        if (this.context == null) {
            //保存应用上下文
            this.context = context.getApplicationContext();
        }
        GoogleExoPlayer exoPlayer = pickPlayer(requestId);
        if (exoPlayer != null) {
            markOccupied(exoPlayer);
            return exoPlayer;
        } else {
            Context playerContext = this.context;
            if (playerContext == null) {
                playerContext = context;
            }
            GoogleExoPlayer player = createPlayer(playerContext);
            // Example with maxPoolSize 2: the first two created players raise createdCount to 2
            // and are tracked as occupied. A third is returned untracked, so release later frees
            // it instead of pooling it. Invalid players are never counted.
            if (this.createdCount < this.maxPoolSize && player.isValid()) {
                this.createdCount++;
                markOccupied(player);
            }
            AdLogger.print(TAG, (Object) ("return player2:" + player));
            return player;
        }
    }

    /**
     * 回收播放器
     * player 回收播放器
     */
    private synchronized void recycle(GoogleExoPlayer player) {
        AdLogger.debug(TAG, "recycle:" + player);
        if (this.recycledPlayers.contains(player)) {
            return;
        }
        this.recycledPlayers.add(player);
    }

    /**
     * Uses the stored context, or the SDK's context before one is stored, then takes the lock
     * through the two-argument getPlayer.
     */
    public GoogleExoPlayer getPlayer(String str) {
        Context context = this.context;
        if (context == null) {
            context = AdSdk.getInstance().getContext();
        }
        return getPlayer(str, context);
    }

    public synchronized GoogleExoPlayer getPlayer() {
        Context context = this.context;
        if (context == null) {
            context = AdSdk.getInstance().getContext();
        }
        return getPlayer(null, context);
    }

    /**
     * A non-null context replaces the stored one, unlike the two-argument getPlayer, which keeps
     * the first.
     */
    public synchronized GoogleExoPlayer getPlayer(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        Context context2 = this.context;
        if (context2 == null) {
            context2 = AdSdk.getInstance().getContext();
        }
        return getPlayer(null, context2);
    }

    /**
     * Creates at most one idle player, and only when none is idle, the cap allows it and a context
     * is given. An invalid player is dropped uncounted.
     */
    public synchronized void insurePlayerAvailable(Context context) {
        AdLogger.info(TAG, "insurePlayerAvailable, poolSize = " + this.createdCount);
        if (!this.idlePlayers.isEmpty()) {
            return;
        }
        if (this.createdCount < this.maxPoolSize && context != null) {
            GoogleExoPlayer createPlayer = createPlayer(context);
            if (!createPlayer.isValid()) {
                return;
            }
            this.idlePlayers.add(createPlayer);
            this.createdCount++;
            AdLogger.info(TAG, "insurePlayerAvailable, create new player, poolSize = " + this.createdCount);
        }
    }

    private synchronized GoogleExoPlayer createPlayer(Context context) {
        AdLogger.debug(TAG, "createPlayer");
        return new GoogleExoPlayer(context);
    }

    private void markOccupied(GoogleExoPlayer googleExoPlayer) {
        AdLogger.debug(TAG, "occupied:" + googleExoPlayer);
        if (this.occupiedPlayers.contains(googleExoPlayer)) {
            return;
        }
        this.occupiedPlayers.add(googleExoPlayer);
    }

    /**
     * Removing inside the loop works because the method returns right after, before the iterator
     * advances. Removal also stops the match from being handed out twice.
     */
    private GoogleExoPlayer findRecycled(String str) {
        Iterator<GoogleExoPlayer> it = this.recycledPlayers.iterator();
        while (it.hasNext()) {
            GoogleExoPlayer next = it.next();
            if (str.equals(next.getRequestId())) {
                this.recycledPlayers.remove(next);
                return next;
            }
        }
        return null;
    }

    /**
     * Every player is reset first. Players already idle or recycled are only reset. Players in no
     * list, such as those created past the cap, are truly released.
     */
    public synchronized void release(GoogleExoPlayer googleExoPlayer) {
        googleExoPlayer.reset();
        if (this.occupiedPlayers.remove(googleExoPlayer)) {
            addToIdle(googleExoPlayer);
        } else if (!this.idlePlayers.contains(googleExoPlayer) && !this.recycledPlayers.contains(googleExoPlayer)) {
            AdLogger.debug(TAG, "realRelease:" + googleExoPlayer);
            googleExoPlayer.release();
        }
    }

    private synchronized void addToIdle(GoogleExoPlayer googleExoPlayer) {
        AdLogger.debug(TAG, "idel:" + googleExoPlayer);
        if (this.idlePlayers.contains(googleExoPlayer)) {
            return;
        }
        this.idlePlayers.add(googleExoPlayer);
    }

    public static ExoPlayerPool getInstance() {
        return ExoPlayerPool.SingletonHolder.INSTANCE;
    }

    /**
     * 取出一个空闲播放器并放入回收列表；没有空闲播放器时返回回收列表中的第一个
     */
    public synchronized GoogleExoPlayer obtainIdlePlayer() {
        // A polled idle player moves to recycled so getPlayer can reclaim it by request id. With
        // none idle, the first recycled player is returned but left in place, so later calls can
        // return it again.
        GoogleExoPlayer poll = idlePlayers.poll();
        if (poll == null) {
            poll = this.recycledPlayers.peekFirst();
        } else {
            recycle(poll);
        }
        return poll;
    }

    /**
     * The JVM builds INSTANCE once, when getInstance first touches this class.
     */
    private static final class SingletonHolder {
        private static final ExoPlayerPool INSTANCE = new ExoPlayerPool();

        private SingletonHolder() {
        }
    }
}

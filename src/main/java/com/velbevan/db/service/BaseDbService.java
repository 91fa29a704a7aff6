package com.velbevan.db.service;

import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.concurrent.Executor;

/**
 * Base of the dao services: their database work runs one task at a time on the shared db thread,
 * in the order it was asked for.
 */
public class BaseDbService {

    protected final Executor mDbExecutor = DbThreadPoolExecutor.getInstance();
}

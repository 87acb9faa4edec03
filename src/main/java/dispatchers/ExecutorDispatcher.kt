package dispatchers

import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

/** A coroutine dispatcher that runs on [executor]. */
fun ExecutorDispatcher(executor: Executor) = executor.asCoroutineDispatcher()

/*
 * Builds an ExecutorDispatcher around one qualified Executor taken from a ComponentContainer,
 * choosing the qualifier by type: 1 is Background, 2 is Lightweight, 3 is Blocking and any other
 * value is UiThread. The companion exposes shared instances for types 0 through 4. FACTORY_0 and
 * FACTORY_4 both fall into the else branch, so both wrap the UiThread executor.
 */
package support.util

import components.ComponentFactory
import components.Qualified
import container.ComponentContainer
import dispatchers.ExecutorDispatcher
import qualifiers.Background
import qualifiers.Blocking
import qualifiers.Lightweight
import qualifiers.UiThread
import java.util.concurrent.Executor

class ExecutorComponentFactory(val type: Int) : ComponentFactory {
    override fun create(container: ComponentContainer): Any {
        // Each lookup key pairs a qualifier annotation with Executor, so the container is asked
        // for the executor bound under that qualifier. The result is cast, so a null or
        // non-Executor result throws at the cast.
        return when (type) {
            1 -> {
                ExecutorDispatcher(
                    container.get(
                        Qualified(
                            Background::class.java,
                            Executor::class.java
                        )
                    ) as Executor
                )
            }
            2 -> {
                ExecutorDispatcher(
                    container.get(
                        Qualified(
                            Lightweight::class.java,
                            Executor::class.java
                        )
                    ) as Executor
                )
            }
            3 -> {
                ExecutorDispatcher(
                    container.get(
                        Qualified(
                            Blocking::class.java,
                            Executor::class.java
                        )
                    ) as Executor
                )
            }
            else -> {
                // Reached for 0, 4 and every value outside 1..3, including negatives.
                ExecutorDispatcher(
                    container.get(
                        Qualified(
                            UiThread::class.java,
                            Executor::class.java
                        )
                    ) as Executor
                )
            }
        }
    }

    companion object {
        @JvmField
        val FACTORY_0: ExecutorComponentFactory =
            ExecutorComponentFactory(
                0
            )
        @JvmField
        val FACTORY_1: ExecutorComponentFactory =
            ExecutorComponentFactory(
                1
            )
        @JvmField
        val FACTORY_2: ExecutorComponentFactory =
            ExecutorComponentFactory(
                2
            )
        @JvmField
        val FACTORY_3: ExecutorComponentFactory =
            ExecutorComponentFactory(
                3
            )
        @JvmField
        val FACTORY_4: ExecutorComponentFactory =
            ExecutorComponentFactory(
                4
            )
    }
}

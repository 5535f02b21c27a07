/*
 * Wraps a plain function as a DataSource, so produce just calls it with the request.
 */
package app.datasource

import app.storage.DataRequest
import app.storage.DataSource

class DataSourceAdapter<Output>(
    private val produceNewData: (DataRequest) -> Output
): DataSource<Output> {
    override suspend fun produce(input: DataRequest): Output {
        return produceNewData.invoke(input)
    }
}

package unnamed

import android.os.Handler
import android.os.Looper
import com.example.king.Api.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    /**
     * Retrofit rejects a base URL lacking its trailing slash.
     * The king.base_url system property points it at another server, such as the stand-in of stubs/.
     */
    val Base_url = System.getProperty("king.base_url", "https://games.example/api/")

    /**
     * Built lazily once; every access reuses this ApiService.
     */
    val instance: ApiService by lazy {
        val okHttpClient = OkHttpClient.Builder()
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(Base_url)
            .client(okHttpClient)
            // Callbacks touch views, so they run on the main thread as on a device.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        retrofit.create(ApiService::class.java)
    }
}

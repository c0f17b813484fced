package unnamed

import com.example.king.Api.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    /**
     * Retrofit rejects a base URL lacking its trailing slash.
     */
    val Base_url = "https://games.example/api/"

    /**
     * Built lazily once; every access reuses this ApiService.
     */
    val instance: ApiService by lazy {
        val okHttpClient = OkHttpClient.Builder()
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(Base_url)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        retrofit.create(ApiService::class.java)
    }
}

package app.ray.smartdriver.server.points.apis

import app.ray.smartdriver.server.points.models.AddRequest
import app.ray.smartdriver.server.points.models.AlertRequest
import app.ray.smartdriver.server.points.models.RateRequest
import o.bu1
import o.gk
import o.h43
import o.xg

interface PointsApi {

    /**
     * edit takes no request body, unlike add, alert and rate, which each send their request
     * object.
     */
    @bu1("/_ah/api/points/v1/edit")
    fun edit(): gk<h43>

    @bu1("/_ah/api/points/v1/add")
    fun add(@xg message: AddRequest): gk<h43>

    @bu1("/_ah/api/points/v1/alert")
    fun alert(@xg message: AlertRequest): gk<h43>

    @bu1("/_ah/api/points/v1/rate")
    fun rate(@xg message: RateRequest): gk<h43>

}

<#assign w = weatherTool.getWeather(request, "33044")>
<#list [0, 1] as d>
${weatherTool.getDayImage(d, w)} ${weatherTool.getDayTemperature(d, w)} ${weatherTool.getDayTemperatureMin(d, w)} ${weatherTool.getDayTemperatureMax(d, w)} ${weatherTool.getDayRain(d, w)} ${weatherTool.getDayWind(d, w)} ${weatherTool.getDayDate(d, "dd/MM/yyyy", w)} ${weatherTool.getDayDate(d, "yyyy-MM-dd HH:mm", w)}
${weatherTool.getDayImage(d, w, "aemet")} ${weatherTool.getDayTemperature(d, w, "aemet")} ${weatherTool.getDayTemperatureMin(d, w, "aemet")} ${weatherTool.getDayTemperatureMax(d, w, "aemet")} ${weatherTool.getDayRain(d, w, "aemet")} ${weatherTool.getDayWind(d, w, "aemet")} ${weatherTool.getDayDate(d, "dd/MM/yyyy", w, "aemet")} ${weatherTool.getDayDate(d, "yyyy-MM-dd HH:mm", w, "aemet")}
</#list>

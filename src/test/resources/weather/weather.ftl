${weatherTool.getWeather(request, "33024").getString("nombre")} ${weatherTool.getWeather(request, "33024", true).getString("nombre")} ${weatherTool.getWeather(request, "33024", false, "aemet").getString("timeZone")}
${request.removeAttribute("LIFERAY_SHARED_THEME_DISPLAY")!}${(weatherTool.getWeather(request, "33024")??)?c}

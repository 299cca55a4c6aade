package com.norterio.weather.dao.helper;

import com.norterio.weather.domain.model.city.CityInfo;
import com.norterio.weather.domain.model.db.weather.DbWeatherResultBean;
import com.norterio.weather.domain.model.weather.WeatherResultBean;

import java.util.List;

/**
 * Storage contract for weather results looked up by city id. curdResult chooses between inserting
 * a new row and merging into an existing one.
 */
public interface IDaoHelper {

	/**
	 * 添加 天气预报bean
	 * @param data
	 */
	public void insert(DbWeatherResultBean data);

	/**
	 * 根据 城市 cityId 查询 本地数据库中 天气预报bean
	 * @param cityInfo
	 * @return
	 */
	public DbWeatherResultBean returnQueryDataByCity(CityInfo cityInfo);

	/**
	 * 查询 本地数据库中 所有 天气预报bean
	 * @return
	 */
	public List<DbWeatherResultBean> returnQueryData();

	/**
	 * 删除 单个 天气预报bean
	 * @param data
	 */
	public void delete(DbWeatherResultBean data);

	/**
	 * 删除 本地数据库中 所有  天气预报bean
	 */
	public void deleteAll();

	/**
	 * 更新 本地数据库中 天气预报bean
	 * @param data
	 */
	public void update(DbWeatherResultBean data);

	/**
	 * 更新数据
	 * @param result
	 * @param cityInfo
	 */
	public void curdResult(WeatherResultBean result, CityInfo cityInfo);
}

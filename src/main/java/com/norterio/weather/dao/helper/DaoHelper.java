/*
 * Keeps one process-wide holder of the weather database connection and of one DAO for each weather
 * table, and stores, finds, merges and deletes weather results per city. getInstance must be
 * followed by initDao before any other call, because every data method does nothing, or returns
 * null, while its DAO field is still null. insert writes a result and then its nested weather
 * parts, giving them all one shared id. curdResult picks between insert and a merge-then-update of
 * the last stored row for the city. destoryDao closes the database and clears every field, and a
 * later initDao builds them again.
 */
package com.norterio.weather.dao.helper;

import android.content.Context;

import converter.WeatherResultConverter;

import com.norterio.weather.dao.DaoMaster;
import com.norterio.weather.dao.DaoSession;
import com.norterio.weather.dao.DbAstronomyBeanDao;
import com.norterio.weather.dao.DbAtmosphereBeanDao;
import com.norterio.weather.dao.DbForecastBeanDao;
import com.norterio.weather.dao.DbHour24WthBeanDao;
import com.norterio.weather.dao.DbWarnBeanDao;
import com.norterio.weather.dao.DbWeatherBeanDao;
import com.norterio.weather.dao.DbWeatherResultBeanDao;
import com.norterio.weather.dao.DbWindBeanDao;
import com.norterio.weather.domain.model.city.CityInfo;
import com.norterio.weather.domain.model.db.weather.DbAstronomyBean;
import com.norterio.weather.domain.model.db.weather.DbAtmosphereBean;
import com.norterio.weather.domain.model.db.weather.DbForecastBean;
import com.norterio.weather.domain.model.db.weather.DbHour24WthBean;
import com.norterio.weather.domain.model.db.weather.DbWarnBean;
import com.norterio.weather.domain.model.db.weather.DbWeatherBean;
import com.norterio.weather.domain.model.db.weather.DbWeatherResultBean;
import com.norterio.weather.domain.model.db.weather.DbWindBean;
import com.norterio.weather.domain.model.weather.WeatherResultBean;

import java.util.List;

/**
 * 数据库管理类
 */
public class DaoHelper implements IDaoHelper {

	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * half-built instance.
	 */
	private static volatile DaoHelper daoHelper;

	/**
	 * File name given to the open helper in initDao; changing it opens a different database file.
	 */
	public static final String DB_NAME = "weathesdk.db";

	private DaoMaster daoMaster;

	private Context mContext;

	private DaoSession daoSession;

	/**
	 * 表的 dao 类
	 */
	private DbWeatherResultBeanDao resultBeanDao;
	private DbWeatherBeanDao weatherBeanDao;
	private DbWindBeanDao windBeanDao;
	private DbWarnBeanDao warnBeanDao;
	private DbForecastBeanDao forecastBeanDao;
	private DbAtmosphereBeanDao atmosphereBeanDao;
	private DbAstronomyBeanDao astronomyBeanDao;
	private DbHour24WthBeanDao hour24WthBeanDao;

	private DaoSqliteOpenHelper helper;

	/**
	 * 单例
	 * @param context
	 * @return
	 */
	public static DaoHelper getInstance(Context context) {
		// Only the first call's context is stored; contexts passed on later calls are ignored.
		if (daoHelper == null) {
			synchronized (DaoHelper.class) {
				if (daoHelper == null) {
					daoHelper = new DaoHelper(context);
				}
			}
		}
		return daoHelper;
	}

	private DaoHelper(Context context) {
		mContext = context;
	}

	/**
	 * 初始化 dao 类
	 */
	public void initDao() {
		try {
			// Each field is built only while it is null, so calling initDao again leaves working
			// objects in place and only fills in the missing ones.
			if(helper == null){
				helper = new DaoSqliteOpenHelper(mContext, DB_NAME, null);
			}
			if (daoMaster == null){
				daoMaster = new DaoMaster(helper.getWritableDb());
			}
			if (daoSession == null){
				daoSession = daoMaster.newSession();
			}

			if(weatherBeanDao == null){
				weatherBeanDao = daoSession.getDbWeatherBeanDao();
			}

			if(astronomyBeanDao == null){
				astronomyBeanDao = daoSession.getDbAstronomyBeanDao();
			}
			if(atmosphereBeanDao == null){
				atmosphereBeanDao = daoSession.getDbAtmosphereBeanDao();
			}
			if(forecastBeanDao == null){
				forecastBeanDao = daoSession.getDbForecastBeanDao();
			}
			if(warnBeanDao == null){
				warnBeanDao = daoSession.getDbWarnBeanDao();
			}
			if(windBeanDao == null){
				windBeanDao = daoSession.getDbWindBeanDao();
			}
			if(resultBeanDao == null){
				resultBeanDao = daoSession.getDbWeatherResultBeanDao();
			}
			if(hour24WthBeanDao == null)
			{
				hour24WthBeanDao = daoSession.getDbHour24WthBeanDao();
			}

		}catch (Throwable ignored)
		{

		}

	}

	/**
	 * 释放 dao 类
	 */
	public void destoryDao() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		daoMaster = null;
		if (daoSession != null) {
			// The session is cleared before its reference is dropped, so no objects it has cached
			// outlive the closed database.
			daoSession.clear();
		}
		daoSession = null;
		weatherBeanDao = null;
		resultBeanDao = null;
		warnBeanDao = null;
		forecastBeanDao = null;
		atmosphereBeanDao = null;
		astronomyBeanDao = null;
		windBeanDao = null;
		hour24WthBeanDao = null;
	}

	/**
	 * @param bean
	 */
	@Override
	public void insert(DbWeatherResultBean bean) {
		if (bean == null) {
			return;
		}

		// The outer row is written first; the nested beans below are still written when this DAO
		// is null.
		if(resultBeanDao != null)
		{
			resultBeanDao.insert(bean);
		}

		// 添加 bean
		final DbWeatherBean dbWeatherBean = bean.weather;
		if (dbWeatherBean == null) {
			return;
		}
		if(weatherBeanDao != null)
		{
			// The weather row takes the result's weather id and reuses it as the wind, warn,
			// astronomy and atmosphere link ids; with weatherid 7, all five fields become 7.
			dbWeatherBean.setId(bean.getWeatherid());
			dbWeatherBean.setWindid(dbWeatherBean.getId());
			dbWeatherBean.setWarnid(dbWeatherBean.getId());
			dbWeatherBean.setAstronomyid(dbWeatherBean.getId());
			dbWeatherBean.setAtmosphereid(dbWeatherBean.getId());
			weatherBeanDao.insert(dbWeatherBean);
		}

		// 添加 DbAstronomyBean
		DbAstronomyBean astronomy = dbWeatherBean.astronomy;
		// Each child reads the weather id, so when weatherBeanDao was null it gets whatever id the
		// weather bean already had.
		if (astronomyBeanDao != null && astronomy != null) {
			astronomy.setId(dbWeatherBean.getId());
			astronomyBeanDao.insert(astronomy);
		}

		// 添加 DbAtmosphereBean
		DbAtmosphereBean atmosphereBean = dbWeatherBean.atmosphere;
		if (atmosphereBeanDao != null && atmosphereBean != null) {
			atmosphereBean.setId(dbWeatherBean.getId());
			atmosphereBeanDao.insert(atmosphereBean);
		}


		// 添加 List<DbForecastBean>
		List<DbForecastBean> forecastBeanList = dbWeatherBean.forecast;
		// Every forecast is tagged with the weather id and the whole list goes in one transaction;
		// a null or empty list is skipped.
		if (forecastBeanDao != null && forecastBeanList != null && forecastBeanList.size() != 0) {
			for (DbForecastBean bean2 : forecastBeanList) {
				bean2.setForecastid(dbWeatherBean.getId());
			}
			forecastBeanDao.insertInTx(forecastBeanList);
		}

		// 添加 List<DbHour24WthBean>
		List<DbHour24WthBean> hour24WthBeanList = dbWeatherBean.hour24_wth;
		if (hour24WthBeanDao != null && hour24WthBeanList != null && hour24WthBeanList.size() != 0) {
			for (DbHour24WthBean bean2 : hour24WthBeanList) {
				bean2.setHour24wthid(dbWeatherBean.getId());
			}
			hour24WthBeanDao.insertInTx(hour24WthBeanList);
		}

		// 添加 DbWindBean
		DbWindBean windBean = dbWeatherBean.wind;
		if (windBeanDao != null && windBean != null) {
			windBean.setId(dbWeatherBean.getId());
			windBeanDao.insert(windBean);
		}

		// 添加 DbWarnBean
		DbWarnBean warnBean = dbWeatherBean.warn;
		if (warnBeanDao != null && warnBean != null) {
			warnBean.setId(dbWeatherBean.getId());
			warnBeanDao.insert(warnBean);
		}

	}

	/**
	 * 根据城市查询  数据库中的 实体bean
	 * @param cityInfo
	 * @return
	 */
	@Override
	public DbWeatherResultBean returnQueryDataByCity(CityInfo cityInfo) {
		// Null is returned when the DAO or city is missing, when nothing matches, or when the
		// query throws.
		DbWeatherResultBean result = null;
		if (resultBeanDao == null || cityInfo == null) {
			return result;
		}
		try {
			List<DbWeatherResultBean> queryBuilders = resultBeanDao.queryBuilder()
					.where(DbWeatherResultBeanDao.Properties.CityId.a("" + cityInfo.getCityId()))
					.a()
					.c();
			if (queryBuilders!= null && queryBuilders.size() > 0) {
				// With several rows for one city the last one in the list is returned; rows 3, 5
				// and 9 give row 9.
				result = queryBuilders.get(queryBuilders.size() - 1);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 查询所有数据
	 * @return
	 */
	@Override
	public List<DbWeatherResultBean> returnQueryData() {
		// Returns null both before initDao and when the query throws.
		if (resultBeanDao == null) {
			return null;
		}
		List<DbWeatherResultBean> result = null;
		try {
			result = resultBeanDao.queryBuilder().a().c();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 删除某一个数据
	 * @param data
	 */
	@Override
	public void delete(DbWeatherResultBean data) {
		if (resultBeanDao == null) {
			return;
		}
		try {
			// Removes only the outer result row; child tables are not touched here.
			resultBeanDao.delete(data);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * 删除所有数据
	 */
	@Override
	public void deleteAll() {
		if (resultBeanDao == null) {
			return;
		}
		try {
			resultBeanDao.deleteAll();
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * 更新数据
	 * 更新数据   理论上  对 表最外层的 类并做更新
	 * @param data
	 */
	@Override
	public void update(DbWeatherResultBean data) {
		if (resultBeanDao == null) {
			return;
		}
		try {
			// Only the result table row is written, so changes held in nested weather beans are
			// not saved by this call.
			resultBeanDao.update(data);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * 增删改查
	 * @param result
	 * @param cityInfo
	 */
	@Override
	public void curdResult(WeatherResultBean result, CityInfo cityInfo) {
		try {
			if (resultBeanDao == null) {
				return;
			}
			DbWeatherResultBean queryDataByCity;
			// A city id of 0 in cityInfo means the id must come from the result; a null cityInfo
			// skips this block and, since the lookup then returns null, falls through to insert.
			if (cityInfo != null && cityInfo.getCityId() == 0L) {
				// When both ids are 0 there is nothing to look up, so the result is inserted as a
				// new row.
				if (result.getCityId() == 0L) {
					insert(WeatherResultConverter.toDbBean(result));
					return;
				} else {
					// 如果 cityInfo 中的 cityId 是0，而 result 中的 cityId 不等于0，则以 result 中的 cityId 为主
					cityInfo.setCityId(result.getCityId());
				}
			}
			queryDataByCity = returnQueryDataByCity(cityInfo);
			if (queryDataByCity  != null) {
				// A stored row for the city is combined with the new result and written back; with
				// no row a fresh one is inserted.
				DbWeatherResultBean merge = WeatherResultConverter.merge(queryDataByCity, result);
				update(merge);
			} else {
				insert(WeatherResultConverter.toDbBean(result));
			}
		} catch (Exception e) {
		}
	}


}

/*
 * Shows a bitmap from the app's assets as a pannable, zoomable map whose corners are tied to
 * geographic coordinates, and draws marker overlays, a "my position" marker and a popup view on
 * top. buildNavigateMap must run first: it builds the view hierarchy and registers one listener
 * whose move, draw, click and zoom callbacks drive everything else. A geographic point becomes
 * scaled-image pixels through getGeoReflectPoint, then view pixels by subtracting the view's
 * top-left origin, which is derived from m_curPosition, the view centre. The first draw measures
 * the view and fixes the base scale. Setters such as setCenter, setZoomLevel and setMyPosition
 * change this shared state and then call reflushDraw.
 */
package com.norlador.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航图管理类
 */
public class ImageNavigateMapManager {
	/**
	 * Upper bound accepted by setMaxZoomLevel; zoom levels are integers from 1 up to max_zoomed.
	 */
	public static final int MAX_ZOOM_LEVEL = 5;

	/**
	 * Anchor types for overlay markers, used by setOverlayRect to place the OVERLAY_RECT_X by
	 * OVERLAY_RECT_Y rectangle around the mapped point; unknown values behave like left-middle.
	 */
	public static final int OVERLAY_ORIGIN_LEFTUP = 0;
	public static final int OVERLAY_ORIGIN_LEFTDOWN = 1;
	public static final int OVERLAY_ORIGIN_LEFTMIDDLE = 2;
	public static final int OVERLAY_ORIGIN_DOWNMIDDLE = 3;
	/**
	 * Anchor types for the my-position marker, read by getMyPosition.
	 */
	public static final int MY_POSITION_ORIGIN_DOWNMIDDLE = 0;
	public static final int MY_POSITION_ORIGIN_CENTER = 1;

	// <<<<<<<基础属性
	private Bitmap m_mapImage;
	private Context m_context;
	private int m_map_image_width;
	private int m_map_image_height;
	private int m_mapView_height;
	private int m_mapView_width;
	private SampleDrawView m_mapView;
	private FrameLayout m_frame;
	private View m_popView;
	private LinearLayout m_popViewLayout;

	/**
	 * Set by the first draw once view size, initalScale and Scale are known; until then
	 * setZoomLevel skips re-centring.
	 */
	private boolean isMapViewRegioned;
	// >>>>>>>>
	// <<<<<<<<<<<<< GEO 相关
	private GeoPoint m_leftUpCornerGeoPoint;
	private GeoPoint m_rightDownCornerGeoPoint;
	private GeoPoint m_centerGeoPoint;
	// >>>>>>>>>>>>>
	// <<<<<<<<<<<<<< 移动
	private Point m_curPosition;
	// >>>>>>>>>>>>>

	// <<<<<<<<<<<<<< 缩放等级
	private float initalScale;
	/**
	 * Current factor from image pixels to view pixels, equal to initalScale times m_zoom_level;
	 * m_curPosition, the view centre, is measured in these scaled pixels.
	 */
	private float Scale;
	// >>>>>>>>>>>>>>

	// <<<<<<<<< 覆盖物
	private List<OverlayItem> m_Overlays;
	/**
	 * The overlay whose popup is showing, set by a tap on its marker and cleared by a tap
	 * elsewhere; my_Position holds the my-position marker, where position (-1,-1) means none is
	 * shown.
	 */
	private OverlayItem cur_Overlay;
	private OverlayItem my_Position;
	// >>>>>>>>> 

	// <<<<<<<<<<<< 控制类参数变量
	private int m_zoom_level;
	private int max_zoomed = MAX_ZOOM_LEVEL;
	private int overlay_origin_type = OVERLAY_ORIGIN_LEFTMIDDLE;
	private int myPosition_origin_type = MY_POSITION_ORIGIN_CENTER;
	/**
	 * Overlay marker size in view pixels, also used as the culling margin in
	 * composeOverlaysAndBackgroud.
	 */
	private int OVERLAY_RECT_X = 40;
	private int OVERLAY_RECT_Y = 40;
	private int MY_POSITION_RECT_X = 10;
	private int MY_POSITION_RECT_Y = 10;
	// >>>>>>>>>>>>>>
	private onTapOverlayListener m_overlayListenner;
	private float fontSize = 20;
	private int color = Color.BLACK;

	/**
	 * @param context
	 *            上下文环境
	 * @param backgroundImagePath
	 *            assets目录下地图图片路径，地图图片需放于assets下
	 * @param LeftUpCornerGeoPoint
	 *            地图左上角对应的经度纬度
	 * @param RightDownCornerGeoPoint
	 *            地图右下角对应的经度纬度
	 */
	public ImageNavigateMapManager(Context context, String backgroundImagePath, GeoPoint LeftUpCornerGeoPoint, GeoPoint RightDownCornerGeoPoint) {
		// The bitmap is decoded once here; if opening the asset fails, m_mapImage stays null and
		// the move and draw callbacks do nothing.
		m_context = context;
		m_leftUpCornerGeoPoint = LeftUpCornerGeoPoint;
		m_rightDownCornerGeoPoint = RightDownCornerGeoPoint;

		m_mapView = null;
		m_frame = null;
		m_popView = null;
		m_popViewLayout = null;

		isMapViewRegioned = false;

		m_Overlays = new ArrayList<OverlayItem>();
		cur_Overlay = null;
		// The (-1,-1) position is the "no position" sentinel checked by getMyPosition;
		// setMyPosition overwrites it in place.
		my_Position = new OverlayItem(null, new GeoPoint(-1, -1), "", null);
		InputStream inputStream = null;
		try {
			inputStream = m_context.getAssets().open(backgroundImagePath);
			m_mapImage = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			m_mapImage = null;
		}
		// 图片大小计算
		m_zoom_level = 1;
		if (null != m_mapImage) {
			m_map_image_width = m_mapImage.getWidth();
			m_map_image_height = m_mapImage.getHeight();
		}
		m_curPosition = new Point();
		// (-1,-1) tells the first draw to centre the view on the middle of the scaled image.
		m_curPosition.set(-1, -1);
		m_centerGeoPoint = null;
		m_overlayListenner = null;
	}

	/***
	 * 判断是否在地图范围内
	 */
	public boolean isInMapArea(GeoPoint geoPoint) {
		// Bounds are strict, so a point exactly on an edge counts as outside. With corners
		// (100,40) and (101,39), longitude 100.5 latitude 39.5 is inside, but longitude 100 is
		// not.
		if ((null != geoPoint) && (null != m_leftUpCornerGeoPoint) && (null != m_rightDownCornerGeoPoint)) {
			return ((geoPoint.getLongitude() > m_leftUpCornerGeoPoint.getLongitude()) && (geoPoint.getLongitude() < m_rightDownCornerGeoPoint.getLongitude())
					&& (geoPoint.getLatitude() < m_leftUpCornerGeoPoint.getLatitude()) && (geoPoint.getLatitude() > m_rightDownCornerGeoPoint.getLatitude()));
		} else {
			return false;
		}
	}

	public Point getMapViewOriginPoint() {
		// Turns the view centre into the view's top-left corner in scaled-image pixels;
		// subtracting this origin from a mapped point gives view coordinates.
		return new Point(m_curPosition.x - Math.round(m_mapView_width / 2), m_curPosition.y - Math.round(m_mapView_height / 2));
	}

	public Point getGeoReflectPoint(GeoPoint geoPoint) {
		if (null == geoPoint) {
			return null;
		}

		// Degree offset from the left-up corner divided by degrees per scaled pixel. With
		// longitudes 100 to 101, latitudes 40 to 39, a 500x500 image, initalScale 1.2 and zoom 1,
		// both rates have size 1/600, so (100.5, 39.5) maps to (300, 300); the negative latitude
		// rate makes y grow southward.
		return new Point(Math.round((geoPoint.getLongitude() - m_leftUpCornerGeoPoint.getLongitude()) / getGeoLongitudeRate()), Math
				.round((geoPoint.getLatitude() - m_leftUpCornerGeoPoint.getLatitude()) / getGeoLatitudeRate()));
	}

	/**
	 * 纬度每像素经度
	 */
	private float getGeoLatitudeRate() {
		// Negative when the bottom edge has the lower latitude; it depends on initalScale, which
		// is set by the first draw.
		return (m_rightDownCornerGeoPoint.getLatitude() - m_leftUpCornerGeoPoint.getLatitude()) / (m_map_image_height * initalScale * m_zoom_level);
	}

	/**
	 * 经度每像素经度
	 */
	private float getGeoLongitudeRate() {
		// Degrees of longitude per scaled pixel; doubling the zoom level halves it.
		return (m_rightDownCornerGeoPoint.getLongitude() - m_leftUpCornerGeoPoint.getLongitude()) / (m_map_image_width * initalScale * m_zoom_level);
	}

	/**
	 * 设置覆盖物图片尺寸
	 */
	public void setOverlaySize(int x, int y) {
		// Later draws, tap hit tests and popup placement all use the new size.
		OVERLAY_RECT_X = x;
		OVERLAY_RECT_Y = y;
	}

	/***
	 * 设置我的位置覆盖物尺寸
	 * 
	 * @param myPositionOriginType
	 *            我的位置覆盖物的原点类型
	 */
	public void setMyPositionOverlaySize(int myPositionOriginType, int x, int y) {
		MY_POSITION_RECT_X = x;
		MY_POSITION_RECT_Y = y;
		// The stored type is read by getMyPosition, where unknown values act like
		// MY_POSITION_ORIGIN_CENTER.
		myPosition_origin_type = myPositionOriginType;
	}

	public void setOverlayOriginType(int OverlayOriginType) {
		overlay_origin_type = OverlayOriginType;
	}

	/**
	 * 弹出框矩形
	 */
	private Rect calculatePopWindowRect(Point overlayPoint, Point mapViewOriginPoint) {
		// Same geometry as calculatePopWindowPosition, but sizes come from the laid-out
		// getWidth/getHeight and the whole rectangle is returned for tap testing. overlayPoint is
		// shifted in place into view coordinates, so callers pass a fresh point.
		if ((null != overlayPoint) && (null != mapViewOriginPoint) && (null != m_popView)) {
			int popWindow_height = m_popView.getHeight();
			int popWindow_width = m_popView.getWidth();
			// x y 为相对于MapView的原点的位置
			overlayPoint.set(overlayPoint.x - mapViewOriginPoint.x, overlayPoint.y - mapViewOriginPoint.y);
			Rect overlayRect = new Rect();
			setOverlayRect(overlayPoint, overlayRect, overlay_origin_type);
			// Centres the popup horizontally on the marker with its bottom edge on the marker's
			// top. A marker rect with left 100, right 140 and top 80 and a 200x60 popup gives (20,
			// 20).
			Point PopWindowPoint = new Point((overlayRect.left + overlayRect.right - popWindow_width) / 2, overlayRect.top - popWindow_height);
			// null only when the popup lies wholly outside the view; a partly visible popup is
			// still returned.
			if (PopWindowPoint.x <= -popWindow_width || PopWindowPoint.x >= m_mapView_width || PopWindowPoint.y <= -popWindow_height
					|| PopWindowPoint.y >= m_mapView_height) {
				return null;
			} else {
				return new Rect(PopWindowPoint.x, PopWindowPoint.y, PopWindowPoint.x + popWindow_width, PopWindowPoint.y + popWindow_height);
			}
		} else {
			return null;
		}
	}

	/**
	 * 弹出框位置
	 */
	private Point calculatePopWindowPosition(Point overlayPoint, Point mapViewOriginPoint) {
		if ((null != overlayPoint) && (null != mapViewOriginPoint) && (null != m_popView)) {
			// Uses measured sizes, which are available before layout has given the popup its final
			// size.
			int popWindow_height = m_popView.getMeasuredHeight();
			int popWindow_width = m_popView.getMeasuredWidth();
			// x y 为相对于MapView的原点的位置
			overlayPoint.set(overlayPoint.x - mapViewOriginPoint.x, overlayPoint.y - mapViewOriginPoint.y);
			Rect overlayRect = new Rect();
			setOverlayRect(overlayPoint, overlayRect, overlay_origin_type);
			Point PopWindowPoint = new Point((overlayRect.left + overlayRect.right - popWindow_width) / 2, overlayRect.top - popWindow_height);
			if (PopWindowPoint.x <= -popWindow_width || PopWindowPoint.x >= m_mapView_width || PopWindowPoint.y <= -popWindow_height || PopWindowPoint.y >= m_mapView_height) {
				return null;
			} else {
				return PopWindowPoint;
			}
		} else {
			return null;
		}
	}

	/**
	 * Fills overlayRect in place from the anchor point. Half sizes use integer division, so a
	 * 41-pixel height with left-middle anchoring at y=100 spans 80 to 120.
	 */
	private void setOverlayRect(Point overlayPoint, Rect overlayRect, int originType) {
		if ((null != overlayPoint) && (null != overlayRect)) {
			switch (originType) {
			case OVERLAY_ORIGIN_LEFTUP:
				overlayRect.set(overlayPoint.x, overlayPoint.y, (overlayPoint.x + OVERLAY_RECT_X), (overlayPoint.y + OVERLAY_RECT_Y));
				break;
			// Anchor at the bottom-left corner.
			case OVERLAY_ORIGIN_LEFTDOWN:
				overlayRect.set(overlayPoint.x, (overlayPoint.y - OVERLAY_RECT_Y), (overlayPoint.x + OVERLAY_RECT_X), overlayPoint.y);
				break;
			case OVERLAY_ORIGIN_LEFTMIDDLE:
				overlayRect.set(overlayPoint.x, (overlayPoint.y - OVERLAY_RECT_Y / 2), (overlayPoint.x + OVERLAY_RECT_X), (overlayPoint.y + OVERLAY_RECT_Y / 2));
				break;
			case OVERLAY_ORIGIN_DOWNMIDDLE:
				overlayRect.set((overlayPoint.x - OVERLAY_RECT_X / 2), (overlayPoint.y - OVERLAY_RECT_Y), (overlayPoint.x + OVERLAY_RECT_X / 2), overlayPoint.y);
				break;
			default:
				overlayRect.set(overlayPoint.x, (overlayPoint.y - OVERLAY_RECT_Y / 2), (overlayPoint.x + OVERLAY_RECT_X), (overlayPoint.y + OVERLAY_RECT_Y / 2));
				break;
			}
		}
	}

	/**
	 * Draws the markers in list order, so later overlays cover earlier ones where they overlap.
	 */
	private void composeOverlaysAndBackgroud(Canvas onDrawCanvas) {

		Rect overlayRect = new Rect();
		Point mapViewOriginPoint = getMapViewOriginPoint();
		for (int i = 0; i < m_Overlays.size(); i++) {
			Drawable drawable = m_Overlays.get(i).getMarkerImage();
			Point overlayPoint = getGeoReflectPoint(m_Overlays.get(i).getPosition());
			overlayPoint.set(overlayPoint.x - mapViewOriginPoint.x, overlayPoint.y - mapViewOriginPoint.y);

			// Skips markers whose anchor lies more than one marker size beyond any view edge; the
			// margin keeps partly visible markers drawn.
			if (overlayPoint.x > -(OVERLAY_RECT_X) && overlayPoint.y > -(OVERLAY_RECT_Y) && overlayPoint.x < (m_mapView_width + OVERLAY_RECT_X)
					&& (overlayPoint.y < (m_mapView_height + OVERLAY_RECT_Y))) {
				setOverlayRect(overlayPoint, overlayRect, overlay_origin_type);
				drawable.setBounds(overlayRect);
				drawable.draw(onDrawCanvas);
			}
		}
	}

	/**
	 * After recycling, m_mapImage is null, so the move and draw callbacks return early; the image
	 * is loaded only in the constructor.
	 */
	public void release() {
		m_overlayListenner = null;
		if (null != m_mapImage) {
			m_mapImage.recycle();
			m_mapImage = null;
			System.gc();
		}
	}

	/**
	 * 生成导航图组件。
	 * 
	 * @param maplayout
	 *            必需实例化的maplayout ，需先在xml布局上创建，得出id后实例，maplayout的类型为LinearLayout,
	 *            需满屏，宽高设置为FILL_PARENT
	 * @return 返回创建导航图的结果，1为成功，-1为失败
	 */
	public int buildNavigateMap(LinearLayout maplayout) {
		int result = -1;
		if (null != maplayout) {

			m_mapView = new SampleDrawView(m_context);
			m_frame = new FrameLayout(m_context);

			m_popViewLayout = new LinearLayout(m_context);

			LinearLayout.LayoutParams mv_Layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			m_frame.setLayoutParams(mv_Layout);

			// The frame fills maplayout and stacks the map view under m_popViewLayout, which is
			// added later and so is drawn above it; setPopView needs this layout to exist.
			maplayout.addView(m_frame);
			m_mapView.setLayoutParams(mv_Layout);
			m_frame.addView(m_mapView);
			m_popViewLayout.setLayoutParams(new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			m_frame.addView(m_popViewLayout);

			m_mapView.registListener(new SampleDrawView.SampleDrawViewListener() {

				@Override
				public void onMoveEvent(int x_moved, int y_moved) {
					// Moves the centre by the drag delta, clamped so the view stays inside the
					// scaled image. With a scaled width of 1440 and a view width of 1080, x stays
					// between 540 and 900.
					if (null != m_mapImage) {
						int max_width = Math.round(m_map_image_width
								* Scale)
								- m_mapView_width / 2;
						int min_width = m_mapView_width / 2;
						int max_height = Math.round(m_map_image_height
								* Scale)
								- m_mapView_height / 2;
						int min_height = m_mapView_height / 2;

						if (m_curPosition.x + x_moved >= max_width) {
							m_curPosition.x = max_width;
						} else if (m_curPosition.x + x_moved <= min_width) {
							m_curPosition.x = min_width;
						} else {
							m_curPosition.x = m_curPosition.x + x_moved;
						}
						if (m_curPosition.y + y_moved >= max_height) {
							m_curPosition.y = max_height;
						} else if (m_curPosition.y + y_moved <= min_height) {
							m_curPosition.y = min_height;
						} else {
							m_curPosition.y = m_curPosition.y + y_moved;
						}
						m_mapView.reflushDraw();
					}
				}

				@Override
				public void onDrawEvent(Canvas canvas) {
					if (null != m_mapImage) {
						// Runs on the first draw only, when the view has a size. The base scale is
						// the larger fit ratio times 1.2, so the image covers the view on both
						// axes. A 1080x1920 view and a 500x800 image give ratios 2.16 and 2.4, so
						// initalScale is 2.88 and the centre starts at (720, 1152).
						if (!isMapViewRegioned) {
							m_mapView_width = m_mapView.getWidth();
							m_mapView_height = m_mapView.getHeight();

							float initalScale_x = (float) m_mapView_width
									/ m_map_image_width;
							float initalScale_y = (float) m_mapView_height
									/ m_map_image_height;
							if (initalScale_x > initalScale_y) {
								initalScale = initalScale_x;
							} else {
								initalScale = initalScale_y;
							}
							initalScale = initalScale * 1.2F;
							Scale = initalScale * m_zoom_level;

							if (m_curPosition.x == -1
									&& m_curPosition.y == -1) {
								m_curPosition.x = Math.round((Scale
										* m_map_image_width / 2));
								m_curPosition.y = Math.round((Scale
										* m_map_image_height / 2));
							}
							isMapViewRegioned = true;
						}

						// setCenter only stores the target; it is applied here, where Scale and
						// view size are known, then cleared so it applies once.
						if (null != m_centerGeoPoint) {
							moveToCenter(m_centerGeoPoint);
							m_centerGeoPoint = null;
						}

						// >>>>>背景缩放<<<<<<<<
						Point MapViewOriginPoint = getMapViewOriginPoint();
						// Divides the view origin and size by Scale to find the source region of
						// the unscaled image, which createBitmap scales back up with the matrix.
						// In the example, origin (180,192) gives a 375x667 region at (63,67).
						int lx = Math.round(MapViewOriginPoint.x / Scale);
						int ly = Math.round(MapViewOriginPoint.y / Scale);
						int lxx = Math.round(m_mapView_width / Scale);
						int lyy = Math.round(m_mapView_height / Scale);
						Paint paint = new Paint();
						Matrix scale_matrix = new Matrix();
						scale_matrix.postScale(Scale, Scale);
						// Keeps the source region inside the bitmap: right and bottom overflow
						// shifts it back first, then negative left or top becomes 0.
						if (lx + lxx > m_map_image_width) {
							lx = m_map_image_width - lxx;
						}
						if (ly + lyy > m_map_image_height) {
							ly = m_map_image_height - lyy;
						}
						if (lx < 0) {
							lx = 0;
						}
						if (ly < 0) {
							ly = 0;
						}
						Bitmap scale_bitmap = Bitmap.createBitmap(m_mapImage,
								lx, ly, lxx, lyy, scale_matrix, true);
						canvas.drawBitmap(scale_bitmap, 0, 0, paint);
						scale_bitmap.recycle();
						// >>>>>背景缩放<<<<<<<<
						// >>>>>绘制覆盖物
						composeOverlaysAndBackgroud(canvas);
						// <<<<<绘制覆盖物
						// >>>>>>>>我的位置绘制
						Rect myPositionRect = getMyPosition(MapViewOriginPoint);
						if (null != myPositionRect) {
							Drawable drawable = my_Position.getMarkerImage();
							if (null != drawable) {
								drawable.setBounds(myPositionRect);
								drawable.draw(canvas);
								String title = my_Position.getTitle();
								if (null != title && !title.equals("")) {
									paint.setColor(color);
									paint.setTextSize(fontSize);
									paint.setStyle(Paint.Style.STROKE);
									paint.setUnderlineText(true);
									canvas.drawText(title, myPositionRect.right,
											myPositionRect.bottom, paint);
								}
							}
						}
						// <<<<<<<<我的位置绘制
						System.gc();
						// Repositions the open popup on every draw; scrolling m_popViewLayout by
						// the negated point moves its child to that point, and the popup is hidden
						// when wholly out of view.
						if (null != cur_Overlay && (null != m_popView)) {
							Point overlayPoint = getGeoReflectPoint(cur_Overlay
									.getPosition());
							Point PopWindowPoint = calculatePopWindowPosition(
									overlayPoint, MapViewOriginPoint);
							if (null != PopWindowPoint) {
								if (m_popView.getVisibility() == View.INVISIBLE) {
									m_popView.setVisibility(View.VISIBLE);
								}
								m_popViewLayout.scrollTo(-PopWindowPoint.x,
										-PopWindowPoint.y);

							} else {
								m_popView.setVisibility(View.INVISIBLE);
							}
						}
					}
				}

				@Override
				public void onClickEvent(int x, int y) {
					// Hit tests markers in list order; the first rectangle containing the tap wins
					// and ends the handling. Without a listener, a tap on a marker does nothing,
					// and tapping the marker already selected changes nothing.
					Rect overlayRect = new Rect();
					Point mapViewOriginPoint = getMapViewOriginPoint();
					for (int i = 0; i < m_Overlays.size(); i++) {
						Point overlayPoint = getGeoReflectPoint(m_Overlays
								.get(i).getPosition());
						overlayPoint
								.set(overlayPoint.x - mapViewOriginPoint.x,
										overlayPoint.y - mapViewOriginPoint.y);
						setOverlayRect(overlayPoint, overlayRect,
								overlay_origin_type);
						if (overlayRect.contains(x, y)) {
							if(null != m_overlayListenner){								
								if (cur_Overlay != m_Overlays.get(i)) {
							      	cur_Overlay = m_Overlays.get(i);
							      	// The listener runs before the popup is positioned, so the
							      	// measured size used below reflects whatever the listener did
							      	// to m_popView.
							      	m_overlayListenner.onTapOn(m_context, m_popView,
                                            m_Overlays.get(i).getHint());
							      	
							      	overlayPoint = getGeoReflectPoint(cur_Overlay
                                            .getPosition());
							        Point PopWindowPoint = calculatePopWindowPosition(
                                            overlayPoint,
                                            getMapViewOriginPoint());
	
							        if (null != PopWindowPoint) {
								        m_popViewLayout.scrollTo(-PopWindowPoint.x,-PopWindowPoint.y);
							        }
								}
								
							}
						    return;
						 }
					 }

					// A tap outside every marker clears the selection and calls onTapOff, unless
					// it lands inside the popup while the popup is on screen.
					if (null != cur_Overlay && (null != m_overlayListenner)) {
						Point overlayPoint = getGeoReflectPoint(cur_Overlay
								.getPosition());
						Rect PopWindowRect = calculatePopWindowRect(
								overlayPoint, mapViewOriginPoint);
						if (null == PopWindowRect
								|| !PopWindowRect.contains(x, y)) {
							cur_Overlay = null;
							m_overlayListenner.onTapOff(m_context, m_popView);
						}
					}

				}

				@Override
				public void onZoomEvent(int zoomRate) {
					// Applies the pinch delta through setZoomLevel, which ignores levels out of
					// range.
					setZoomLevel(m_zoom_level + zoomRate);
				}

			});

			result = 1;
		}

		return result;
	}

	public void setMaxZoomLevel(int maxZoomLevel) {
		// Values outside 1..MAX_ZOOM_LEVEL are ignored; lowering the limit leaves the current
		// level unchanged.
		if (maxZoomLevel >= 1 && maxZoomLevel <= MAX_ZOOM_LEVEL) {
			max_zoomed = maxZoomLevel;
		}
	}

	public void setZoomLevel(int zoomLevel) {
		// Out-of-range or unchanged levels return without a redraw.
		if (zoomLevel >= 1 && zoomLevel <= max_zoomed
				&& m_zoom_level != zoomLevel) {
			// Before the first draw the centre is still unset (-1,-1); that draw works it out for
			// the new level.
			if (null != m_curPosition && isMapViewRegioned) {
				// Scales the centre by the ratio of new to old level, then clamps it as
				// onMoveEvent does. Going from zoom 1 to 2, the centre (720,1152) becomes
				// (1440,2304) and Scale doubles.
				m_curPosition.x = Math.round(m_curPosition.x / m_zoom_level
						* zoomLevel);
				m_curPosition.y = Math.round(m_curPosition.y / m_zoom_level
						* zoomLevel);
				Scale = zoomLevel * initalScale;
				int minWidth = Math.round(m_mapView_width / 2);
				int maxWidth = Math.round((m_map_image_width * Scale)
						- m_mapView_width / 2);
				int minHeight = Math.round(m_mapView_height / 2);
				int maxHeight = Math.round((m_map_image_height * Scale)
						- m_mapView_height / 2);
				if (m_curPosition.x <= minWidth) {
					m_curPosition.x = minWidth;
				}
				if (m_curPosition.x >= maxWidth) {
					m_curPosition.x = maxWidth;
				}
				if (m_curPosition.y <= minHeight) {
					m_curPosition.y = minHeight;
				}
				if (m_curPosition.y >= maxHeight) {
					m_curPosition.y = maxHeight;
				}
			}
			m_zoom_level = zoomLevel;
			m_mapView.reflushDraw();
		}
	}

	public void setPopView(View pop_view) {
		// Ignored before buildNavigateMap creates m_popViewLayout. The popup starts invisible; the
		// draw callback shows it once an overlay is selected and in view.
		if (null != pop_view && null != m_popViewLayout) {
			m_popViewLayout.addView(pop_view);
			pop_view.setVisibility(View.INVISIBLE);
			m_popView = pop_view;
		}
	}

	public void addOverlayItem(OverlayItem overlay) {
		m_Overlays.add(overlay);
	}

	public void setMyPositionTextStyle(float size,int color) {
		this.fontSize = size;
		this.color = color;
	}

	/***
	 * 重置显示效果
	 */
	public synchronized void setMyPositionOverlay(OverlayItem body) {
		// Copies title, hint and marker only; the position stays as set by setMyPosition or
		// clearMyPosition.
		my_Position.setTitle(body.getTitle());
		my_Position.setHint(body.getHint());
		my_Position.setMarkerImage(body.getMarkerImage());
	}

	/***
	 * 计算我的位置图标在地图视图上的矩形，未设置位置时返回null
	 */
	private synchronized Rect getMyPosition(Point mapViewOriginPoint) {
		// DOWNMIDDLE places the point at the marker's bottom centre, CENTER and other values at
		// its middle. A 10x10 marker at view point (50,50) gives (45,40)-(55,50) or
		// (45,45)-(55,55).
		if (my_Position.getPosition().getLatitude() == -1
				&& my_Position.getPosition().getLongitude() == -1) {
			return null;
		} else {
			Point point = getGeoReflectPoint(my_Position.getPosition());
			switch (myPosition_origin_type) {
			case MY_POSITION_ORIGIN_DOWNMIDDLE:
				point.set(point.x - mapViewOriginPoint.x - MY_POSITION_RECT_X
						/ 2, point.y - mapViewOriginPoint.y
						- MY_POSITION_RECT_Y);
				return new Rect(point.x, point.y, point.x + MY_POSITION_RECT_X,
						point.y + MY_POSITION_RECT_Y);
			case MY_POSITION_ORIGIN_CENTER:
				point.set(point.x - mapViewOriginPoint.x - MY_POSITION_RECT_X
						/ 2, point.y - mapViewOriginPoint.y
						- MY_POSITION_RECT_Y / 2);
				return new Rect(point.x, point.y, point.x + MY_POSITION_RECT_X,
						point.y + MY_POSITION_RECT_Y);
			default:
				point.set(point.x - mapViewOriginPoint.x - MY_POSITION_RECT_X
						/ 2, point.y - mapViewOriginPoint.y
						- MY_POSITION_RECT_Y / 2);
				return new Rect(point.x, point.y, point.x + MY_POSITION_RECT_X,
						point.y + MY_POSITION_RECT_Y);
			}
		}

	}

	/***
	 * 取消显示我的位置
	 */
	public synchronized void clearMyPosition() {
		// Resets to the sentinel, so getMyPosition returns null and the marker stops drawing.
		my_Position.getPosition().setGeoPoint(-1, -1);
		m_mapView.reflushDraw();
	}

	/***
	 * 设置我的位置
	 */
	public synchronized void setMyPosition(GeoPoint geoPoint) {
		// Copies the coordinates into the existing point instead of keeping geoPoint.
		my_Position.getPosition().setGeoPoint(geoPoint.getLongitude(),
				geoPoint.getLatitude());
		m_mapView.reflushDraw();
	}

	/***
	 * 将屏幕位置中心滑动到某个位置
	 */
	public void setCenter(GeoPoint geoPoint) {
		// m_mapView is used here, so buildNavigateMap must already have run.
		if (null != geoPoint && null != m_rightDownCornerGeoPoint
				&& null != m_leftUpCornerGeoPoint) {
			m_centerGeoPoint = geoPoint;
			m_mapView.reflushDraw();
		}
	}

	private void moveToCenter(GeoPoint moveToGeoPoint) {
		Point centerPoint = getGeoReflectPoint(moveToGeoPoint);
		// Uses the same bounds as onMoveEvent, so a target near the map edge ends as close to the
		// view centre as the image allows.
		if (centerPoint.x < m_mapView_width / 2) {
			centerPoint.x = m_mapView_width / 2;
		} else if (centerPoint.x > Math.round(m_map_image_width * Scale)
				- m_mapView_width / 2) {
			centerPoint.x = Math.round(m_map_image_width * Scale)
					- m_mapView_width / 2;
		}
		if (centerPoint.y < m_mapView_height / 2) {
			centerPoint.y = m_mapView_height / 2;
		} else if (centerPoint.y > Math.round(m_map_image_height * Scale)
				- m_mapView_height / 2) {
			centerPoint.y = Math.round(m_map_image_height * Scale)
					- m_mapView_height / 2;
		}

		m_curPosition.x = centerPoint.x;
		m_curPosition.y = centerPoint.y;
	}

	/**
	 * Without a listener, taps neither select nor deselect markers.
	 */
	public void setTapOverlayListener(onTapOverlayListener oToOverlayListenner) {
		m_overlayListenner = oToOverlayListenner;
	}

}

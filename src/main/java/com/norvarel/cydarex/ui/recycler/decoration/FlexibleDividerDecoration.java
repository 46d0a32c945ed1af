package com.norvarel.cydarex.ui.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base abstrata de {@link RecyclerView.ItemDecoration}
 * para divisores flexíveis no {@link RecyclerView}.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    // Atributo de divisor padrão do Android
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    // Paint usado para desenhar o divisor
    private Paint paint = new Paint();
    protected PaintProvider paintProvider;
    protected ColorProvider colorProvider;
    protected SizeProvider sizeProvider;

    // Provedor do drawable do divisor
    protected DrawableProvider drawableProvider;

    // Tipo de divisor para ser desenhado
    protected DividerType dividerType;

    // Se o divisor da última linha também é desenhado
    protected boolean drawLast;

    // Decide se o divisor de uma linha é escondido
    protected VisibilityProvider visibilityProvider;

    /**
     * Walks the visible children and draws at most one divider per row, from the child in the
     * row's first column.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        int itemCount = adapter.getItemCount();
        //número de itens na última linha
        //an spanSize > 1 is counting as a row
        int lastFullRowLenght = getLastRowSize(parent);
        int childCount = parent.getChildCount();
        int lastRow = -1;
        for (int i = 0; i < childCount; i++) {

            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            // Pula itens antes da última posição já vista
            if (position < lastRow) {
                continue;
            }

            // Atualização do valor da última linha
            lastRow = position;

            //don't draw last if drawLast is false
            if (!drawLast) {
                // Items in the final row are skipped. For example, with 3 spans and 8 single-span
                // items the last row starts at 6, so positions 6 and 7 get no divider.
                if (position >= (itemCount - lastFullRowLenght)) {
                    continue;
                }
            }

            // Só desenha a partir do item da primeira coluna
            if (isNotFirstColumn(position, parent)) {
                continue;
            }

            int row = getRowIndex(position, parent);

            //Pula o divisor se ele deve ser escondido
            if (visibilityProvider.shouldHide(row, parent)) {
                continue;
            }

            // Bounds and every provider are keyed by row index, not adapter position.
            Rect bounds = getDividerBounds(row, parent, child);

            switch (dividerType) {
                case DRAWABLE:
                    // Desenha um drawable para servir como o divisor
                    Drawable divider = drawableProvider.getDrawable(row, parent);
                    divider.setBounds(bounds);
                    divider.draw(canvas);
                    break;
                case PAINT:
                    // Determina o paint que será usado para desenhar o divisor
                    paint = paintProvider.getPaint(row, parent);

                    // Desenha o divisor
                    canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
                    break;
                case COLOR:
                    // Atualização dos atributos do paint para desenhar o divisor
                    paint.setColor(colorProvider.getColor(row, parent));
                    paint.setStrokeWidth(sizeProvider.getSize(row, parent));

                    // Desenha o divisor
                    canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
                    break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Applies the same last-row and hide rules as onDraw, so the spacing matches the drawn
        // dividers. Unlike onDraw, every column gets the offset. The adapter must be non-null
        // here.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int lastFullRowLenght = getLastRowSize(parent);
        //don't draw last if drawLast is false
        if (!drawLast) {
            if (position >= (itemCount - lastFullRowLenght)) {
                return;
            }
        }

        int row = getRowIndex(position, parent);

        // Sem deslocamento se o divisor deve ser escondido
        if (visibilityProvider.shouldHide(row, parent)) {
            return;
        }

        // Define os deslocamentos a partir do divisor
        setDividerOffsets(outRect, row, parent);
    }

    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    protected abstract void setDividerOffsets(Rect outRect, int position, RecyclerView parent);

    /**
     * Counts the items in the final row by scanning back to the last position with span index 0.
     * For example, with 3 spans and 7 single-span items, position 6 starts the row, giving 7 - 6 =
     * 1. Outside grids, or with an empty adapter, the result is 1.
     */
    private int getLastRowSize(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
            GridLayoutManager.SpanSizeLookup sizeLookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();
            int count = parent.getAdapter().getItemCount();
            for (int i = count - 1; i >= 0; i--) {
                int spanIndex = sizeLookup.getSpanIndex(i, spanCount);
                if (spanIndex == 0) {
                    return count - i;
                }
            }
        }
        return 1;
    }

    /**
     * Verifica se o item nesta posição não está na primeira coluna.
     * Fora de um GridLayoutManager há uma única coluna.
     * @return true se o item não estiver na primeira coluna
     */
    private boolean isNotFirstColumn(int position, RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {

            boolean isFirstItem = false;
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup sizeLookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();

            // Índice do item dentro da sua linha
            int index = sizeLookup.getSpanIndex(position, spanCount);
            if (index > 0) {
                isFirstItem = true;
            }
            return isFirstItem;
        }
        return false;
    }

    /**
     * Retorna o índice da linha do item na posição informada.
     * Fora de um GridLayoutManager cada item é uma linha.
     */
    private int getRowIndex(int position, RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup sizeLookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();
            // Verifica em qual linha o item está
            return sizeLookup.getSpanGroupIndex(position, spanCount);
        }
        return position;
    }

    /**
     * In every provider below, the position argument receives the row index from getRowIndex.
     */
    public interface VisibilityProvider {
        /**
         * Se o divisor na posição informada deve ser escondido.
         */
        boolean shouldHide(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        /**
         * Retorna o tamanho do divisor na posição especificada.
         *
         * @return Tamanho do divisor
         */
        int getSize(int position, RecyclerView parent);
    }

    public interface PaintProvider {
        /**
         * Retorna o {@link Paint} usado para desenhar o divisor
         * na posição especificada.
         */
        Paint getPaint(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        /**
         * Retorna a cor do divisor na posição especificada.
         */
        int getColor(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        /**
         * Retorna o {@link Drawable} usado como divisor na posição especificada.
         */
        Drawable getDrawable(int position, RecyclerView parent);
    }

    // Tipos de divisor
    protected enum DividerType {
        DRAWABLE,
        PAINT,
        COLOR
    }
}
